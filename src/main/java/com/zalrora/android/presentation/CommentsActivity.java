/*
 * Hosts a PinCommentsFragment that shows a screen's pinned comments for the project and screen ids
 * read from the launch intent. On first creation it checks both ids and adds the fragment under
 * PinCommentsFragment.TAG; after recreation it finds the fragment again by that tag. It gives the
 * fragment a navigator, and it gives the comment action dialog a listener that either deletes a
 * comment or opens CommentEditActivity for a result. A comment returned from that screen is stored
 * in mEditedComment, resolved to its pin on the next onResume, and then cleared. Back presses are
 * offered to the fragment first.
 */
package com.zalrora.android.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;

import app.support.AppHelper;
import app.listener.BaseLogoutActivity;
import app.ui.handlers.CommentActionDialog;
import app.ui.handlers.CommentDeleteUndoBar;
import app.presentation.listener.CommentPinAction;
import app.presentation.listener.PinCommentDeleteUndoCallback;
import app.presentation.listener.PinCommentRemoveAction;
import app.tracking.ActivityListener;

import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;
import com.zalrora.android.presentation.widget.CommentRecyclerAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class CommentsActivity extends BaseLogoutActivity implements PinCommentsFragment.NavigatorProvider, CommentActionDialog.ActionListenerHost {

    /**
     * Passed to startActivityForResult by onEdit and matched in onActivityResult to route the edit
     * result.
     */
    private static final int REQUEST_CODE_EDIT = 100;

    public String mProjectId;
    public String mScreenId;

    public PinCommentsFragment mCommentsFragment;

    /**
     * Set by onEditCallback when an edit returns RESULT_OK, then consumed and reset to null in
     * onResume.
     */
    public Comment mEditedComment;

    /**
     * Each call creates a new holder that wraps this activity.
     */
    @Override
    public PinCommentsFragment.CommentsHost getNavigator() {
        // The returned navigator overrides no methods.
        return new CommentsActivityAdapterHolder(this);
    }

    /**
     * The navigator handed to PinCommentsFragment; it gives the fragment and the bottom sheet
     * this activity.
     */
    public static class CommentsActivityAdapterHolder implements PinCommentsFragment.CommentsHost {
        public final CommentsActivity activity;

        public CommentsActivityAdapterHolder(CommentsActivity activity) {
            this.activity = activity;
        }
    }

    @Override
    public CommentActionDialog.CommentActionListener getActionListener() {
        return new CommentActionDialog.CommentActionListener() {
            @Override
            public void onDelete(int position, Comment comment) {
                PinCommentsFragment fragment = mCommentsFragment;
                // Position 0 removes the whole pin. Every other position removes the row locally
                // and shows an undo bar.
                if (position == 0) {
                    // The pin lookup result is delivered on the main thread to
                    // PinCommentRemoveAction, which also gets the fragment, position and comment.
                    fragment.mCommentPinsLayout.findPinFor(comment).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new PinCommentRemoveAction(fragment, position, comment));
                } else {
                    // The row is removed from the adapter only when the bottom sheet is collapsed
                    // and relates to this comment. notifyItemRangeRemoved(position, 1) reports a
                    // single row removed; for example, position 2 drops the third entry.
                    if (fragment.mBottomSheet.isCollapsed() && fragment.mBottomSheet.isRelatedTo(comment)) {
                        CommentRecyclerAdapter adapter =
                                (CommentRecyclerAdapter) fragment.mBottomSheet.mRecyclerView.getAdapter();
                        adapter.comments.remove(position);
                        adapter.notifyItemRangeRemoved(position, 1);
                    }
                    // The callback receives the comment and its position. The bar is marked active
                    // and stored on the fragment.
                    CommentDeleteUndoBar undoBar =
                            CommentDeleteUndoBar.show(fragment.getView(), new PinCommentDeleteUndoCallback(fragment, comment, position));
                    undoBar.active = true;
                    fragment.undoBar = undoBar;
                }
            }

            @Override
            public void onEdit(int position, Comment comment) {
                // Position and comment travel as the extras "position" and "comment"; the edit
                // result returns through onActivityResult with REQUEST_CODE_EDIT.
                Intent intent = new Intent(CommentsActivity.this, CommentEditActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("comment", comment);
                startActivityForResult(intent, REQUEST_CODE_EDIT);
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SOFT_INPUT_STATE_ALWAYS_HIDDEN keeps the soft keyboard hidden when this window gains
        // focus.
        setWindowSoftInputMode();
        // parseIntent must run before the id checks below because it fills mProjectId and
        // mScreenId.
        parseIntent();

        // Every registered analytics service is notified on every creation, including recreation
        // after a configuration change.
        ActivityListener[] tracker = AppHelper.getAnalytics(this).services;
        for (ActivityListener aTracker : tracker) {
            aTracker.onShowPinComments();
        }

        // The ids are checked only on first creation. A null or empty id throws
        // IllegalArgumentException before any fragment is added.
        if (savedInstanceState == null) {
            if (TextUtils.isEmpty(mProjectId)) {
                throw new IllegalArgumentException("Project ID is required.");
            }
            if (TextUtils.isEmpty(mScreenId)) {
                throw new IllegalArgumentException("Screen ID is required.");
            }
            Bundle args = new Bundle();
            args.putString("BUNDLE_KEY_PROJECT_ID", mProjectId);
            args.putString("BUNDLE_KEY_SCREEN_ID", mScreenId);
            PinCommentsFragment fragment = new PinCommentsFragment();
            fragment.setArguments(args);
            // The fragment replaces the content area directly, so this activity sets no layout of
            // its own.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, PinCommentsFragment.TAG).commit();
            mCommentsFragment = fragment;
        } else {
            // After recreation the fragment manager has restored the fragment, so it is looked up
            // by tag rather than created twice.
            mCommentsFragment =
                    (PinCommentsFragment) getSupportFragmentManager().findFragmentByTag(PinCommentsFragment.TAG);
        }
    }

    private void setWindowSoftInputMode() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        mProjectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
        mScreenId = intent.getStringExtra("INTENT_KEY_SCREEN_ID");
        Object[] params = {mProjectId, mScreenId};
        Timber.d("Show comments: project=%s, screen=%s", params);
    }

    @Override
    public void onResume() {
        super.onResume();

        // When returning from the edit screen, onActivityResult runs before onResume, so a comment
        // saved there is already set here. The pin lookup runs on the io scheduler and its result
        // is handled on the main thread.
        if (mEditedComment != null) {
            PinCommentsFragment fragment = mCommentsFragment;
            fragment.mCommentPinsLayout.findPinFor(mEditedComment).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CommentPinAction(fragment));
        }

        // Reset unconditionally so each edit result triggers exactly one refresh.
        mEditedComment = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_EDIT:
                onEditCallback(resultCode, data);
                break;
        }
    }

    private void onEditCallback(int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, clears the edited comment. With
        // RESULT_OK the data intent must be present.
        if (resultCode == Activity.RESULT_OK) {
            mEditedComment = data.getParcelableExtra("comment");
        } else {
            mEditedComment = null;
        }
    }

    @Override
    public void onBackPressed() {
        Object[] params = {mCommentsFragment.softInputShown};
        Timber.v("onBackPressed mIsSoftInputShown: %s", params);

        // If handleBackPress returns true, the fragment has consumed the press; otherwise the
        // default handling finishes the activity.
        if (!mCommentsFragment.handleBackPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button finishes this activity and reports the item as handled.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
