/*
 * A RelativeLayout used as a bottom sheet that lists one comment thread, with a switch to mark the
 * thread's first (root) comment resolved or to reopen it. onFinishInflate adds the content, binds
 * the views and sets up the list. setComments then builds an adapter and takes the first comment
 * as the root. bottomSheetCallback resizes relatedView as the sheet slides, and when the sheet is
 * hidden it uses the listener's fragment to hide the input, uncheck all pins and dismiss the
 * popup. Callers supply the listener, the account, the related view and behavior. setAccount must
 * come before setComments for row ownership to apply.
 */
package com.zalrora.android.presentation.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.AppHelper;
import app.data.remote.screen.CommentRepository;
import app.client.core.data.repository.api.converter.CommentConverter;
import app.domain.usecase.CommentDbUpdateFunc;
import app.domain.usecase.CommentRepositoryImpl;
import app.presentation.listener.CommentResolveObserver;
import app.presentation.listener.CommentsSheetListener;
import app.presentation.listener.PinCommentUpdateObserver;
import app.ui.handlers.CommentActionDialog;
import app.presentation.handlers.CommentPopup;
import app.ui.handlers.CommentsBottomSheetLayoutListener;
import app.support.RequestBodies;
import com.trello.rxlifecycle.android.FragmentEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.CommentApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.CommentsActivity.CommentsActivityAdapterHolder;
import com.zalrora.android.presentation.fragment.PinCommentsFragment;

import java.util.List;

import retrofit.mime.TypedInput;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentsBottomSheet extends RelativeLayout {

    @BindView(R.id.text_comment_resolve)
    public TextView mTextResolved;

    @BindView(R.id.comments_recycler)
    public RecyclerView mRecyclerView;

    @BindView(R.id.switch_resolve)
    public SwitchCompat mSwitchResolved;

    /**
     * Every use casts this to CommentsSheetListener, so any other SheetListener implementation
     * would fail at the cast.
     */
    public SheetListener listener;
    /**
     * Read only when setComments builds an adapter. A later change does not reach an adapter that
     * already exists.
     */
    public Account account;
    /**
     * The first comment of the last list given to setComments, or null when that list was null or
     * empty.
     */
    public Comment rootComment;

    /**
     * Set from outside this class. While it is null, collapse does nothing and isCollapsed returns
     * false.
     */
    public BottomSheetBehavior behavior;
    public View relatedView;
    /**
     * The related view's height as captured by setRelatedViews. It is put back when the sheet is
     * hidden.
     */
    public int relatedHeight;

    public CommentsBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // attachToRoot is true, so the layout's views become children of this sheet. The inflate
        // has to come before bind so the ids can be found.
        LayoutInflater.from(getContext()).inflate(R.layout.view_pin_comments_bottom_sheet, this, true);
        ButterKnife.bind(this, this);
        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));

        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        getViewTreeObserver().addOnGlobalLayoutListener(new CommentsBottomSheetLayoutListener(this));
    }

    public Comment getRootComment() {
        return rootComment;
    }

    public int getPeekHeight() {
        // Half the display height. For example, a display 1920 pixels tall gives a peek height of
        // 960.
        return AppHelper.getDisplayHeight(getContext()) / 2;
    }

    public boolean isRelatedTo(Comment comment) {
        if (rootComment == null) {
            return false;
        }
        // A comment is related when it is the root itself or a reply to the root. The comment must
        // not be null, because getId is called on it.
        return TextUtils.equals(rootComment.getId(),
                comment.getId())
                || TextUtils.equals(rootComment.getId(),
                comment.getReplyFromId());
    }

    public void collapse() {
        if (behavior == null) {
            return;
        }
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public boolean isCollapsed() {
        // Returns true whenever a behavior exists and the sheet is in any state other than hidden.
        return behavior != null && behavior.getState() != BottomSheetBehavior.STATE_HIDDEN;
    }

    public void setResolvedState(boolean isManager, boolean resolved) {
        // noinspection ConstantConditions
        mSwitchResolved.setEnabled(isManager);
        // noinspection ConstantConditions
        mSwitchResolved.setChecked(resolved);
        // The label is set here directly. setChecked also triggers onSwitchChange, which returns
        // early when the new state matches the root comment.
        mTextResolved.setText(resolved ? R.string.label_resolved : R.string.label_change_to_resolve);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The display height can change on rotation, so the peek height is worked out again.
        int peekHeight = getPeekHeight();
        if (behavior != null) {
            behavior.setPeekHeight(peekHeight);
        }
        // While the sheet is showing, the related view is resized to match the new peek height.
        if (isCollapsed() && relatedView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relatedView.getLayoutParams();
            params.height = peekHeight;
            relatedView.setLayoutParams(params);
        }
    }

    /**
     * Has an effect only after a caller registers it on behavior. It reacts only to slides and
     * state changes.
     */
    public BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (listener != null) {
                CommentsSheetListener sheetListener = (CommentsSheetListener) listener;
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Hiding the sheet also closes the comment input, unchecks every pin and
                    // dismisses a popup that is showing.
                    sheetListener.fragment.hideCommentInput(true, false);
                    sheetListener.fragment.mCommentPinsLayout.uncheckAll();
                    CommentPopup popup = sheetListener.fragment.commentPopup;
                    if (popup != null && popup.showing) {
                        popup.dismiss();
                    }
                }
            }
            if (relatedView == null) {
                return;
            }
            // Once hidden, the related view gets back the height saved in setRelatedViews.
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                int height = relatedHeight;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relatedView.getLayoutParams();
                params.height = height;
                relatedView.setLayoutParams(params);
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
            if (relatedView != null && slideOffset < 0) {
                // A negative offset means the sheet is below its peek height. For example, a peek
                // of 960 and an offset of -0.25 give (int)(960 × 0.75) = 720, and an offset of -1
                // gives 0.
                int height = (int) (behavior.getPeekHeight() * (1 + slideOffset));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relatedView.getLayoutParams();
                params.height = height;
                relatedView.setLayoutParams(params);
            }
            if (listener != null) {
                // Slide the comment edit layout out together with the sheet
                CommentsSheetListener sheetListener = (CommentsSheetListener) listener;
                LinearLayout commentEditLayout = sheetListener.fragment.mCommentEditLayout;
                if (commentEditLayout != null) {
                    if (slideOffset < 0) {
                        // The edit layout moves down by its own height times |offset|. For
                        // example, a height of 120 and an offset of -0.5 move it by 60.
                        commentEditLayout.setTranslationY(Math.abs(slideOffset) * sheetListener.fragment.mCommentEditLayout.getHeight());
                    } else if (commentEditLayout.getTranslationY() != 0) {
                        // At or above the peek position, any leftover shift is cleared so the
                        // layout sits back in place.
                        sheetListener.fragment.mCommentEditLayout.setTranslationY(0);
                    }
                }
            }
        }
    };

    @OnCheckedChanged(R.id.switch_resolve)
    public void onSwitchChange(boolean checked) {
        if (rootComment == null) {
            return;
        }
        // The label follows the switch even when no request is sent.
        mTextResolved.setText(checked ? R.string.label_resolved : R.string.label_change_to_resolve);
        // No request is sent when the switch already matches the comment's state, as happens when
        // setComments or setResolvedState checks it from code.
        if (checked == rootComment.isClosed()) {
            return;
        }
        if (listener != null) {
            // Closing calls the API with an empty body and then chains CommentDbUpdateFunc. Reopening
            // goes through the presenter. Both stop delivering once the fragment's view is
            // destroyed.
            if (checked) {
                // After either request starts, the switch is disabled below. Both paths go through
                // the fragment that the listener holds.
                Comment comment = rootComment;
                PinCommentsFragment fragment = ((CommentsSheetListener) listener).fragment;
                CommentRepositoryImpl presenter = (CommentRepositoryImpl) fragment.presenter;
                CommentRepository repository = (CommentRepository) presenter.commentRemote;
                // The close call sends an empty body. The comment's project, screen and comment
                // ids name its target.
                TypedInput input = RequestBodies.emptyBody();
                RestAdapterProvider.get(new CommentConverter(), repository.context).create(CommentApi.class)
                        .close(comment.getProjectId(), comment.getScreenId(), comment.getId(), input)
                        .flatMap(new CommentDbUpdateFunc(presenter))
                        .subscribeOn(Schedulers.io())
                        .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CommentResolveObserver(fragment, comment));
            } else {
                Comment comment = rootComment;
                PinCommentsFragment fragment = ((CommentsSheetListener) listener).fragment;
                ((CommentRepositoryImpl) fragment.presenter).reopenComment(comment)
                        .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new PinCommentUpdateObserver(fragment, comment));
            }
            // noinspection ConstantConditions
            mSwitchResolved.setEnabled(false);
        }
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setComments(List<Comment> comments) {
        // The anonymous subclass opens a CommentActionDialog on a long click. It puts the position
        // and comment in a Bundle and shows the dialog through the activity that the fragment's
        // navigator holds. Nothing happens when no listener is set.
        CommentRecyclerAdapter adapter = new CommentRecyclerAdapter(getContext(), comments) {
            @Override
            public void onCommentLongClick(int position, Comment comment) {
                if (listener != null) {
                    CommentsActivityAdapterHolder activityListener =
                            (CommentsActivityAdapterHolder) ((CommentsSheetListener) listener).fragment.navigator;
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putParcelable("comment", comment);
                    CommentActionDialog dialog = new CommentActionDialog();
                    dialog.setArguments(bundle);
                    dialog.show(activityListener.activity.getSupportFragmentManager(), "CommentActionDialog");
                }
            }
        };
        // The adapter needs the account to decide which rows the user may long-click.
        adapter.currentAccount = account;
        mRecyclerView.setAdapter(adapter);
        // The first comment counts as the thread's root. A null or empty list leaves no root,
        // which makes onSwitchChange and isRelatedTo do nothing.
        rootComment = comments != null && !comments.isEmpty() ? comments.get(0) : null;
        if (rootComment != null) {
            // The first argument is always true, so the switch is enabled whenever the list has a
            // root.
            setResolvedState(true, rootComment.isClosed());
        } else {
            // noinspection ConstantConditions
            mSwitchResolved.setEnabled(false);
        }
    }

    public void setListener(SheetListener listener) {
        this.listener = listener;
    }

    public void setRelatedViews(View view) {
        this.relatedView = view;
        // The height is read at the moment of the call. Called before layout, getHeight returns 0,
        // and a hidden sheet would then set the related view to 0.
        this.relatedHeight = relatedView.getHeight();
    }

    /**
     * An interface with no methods. The sheet casts any instance to CommentsSheetListener to reach
     * its fragment.
     */
    public interface SheetListener {
    }
}
