/*
 * Lists the comments on one screen of a project. onCreate reads the project and screen IDs and
 * reports the visit to each analytics listener. It builds a ScreenCommentsPresenter over a
 * CommentRepositoryImpl and the coordinator layout, then loads the account on io and hands it to
 * AccountSubscriber on the main thread. The comment action dialog calls back through
 * getActionListener. A delete removes the row at once and shows an undo bar. An edit opens
 * CommentEditActivity, and its result later replaces the row.
 */
package com.zalrora.android.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import app.support.AppHelper;
import app.domain.usecase.CommentRepositoryImpl;
import app.tracking.ActivityListener;
import app.listener.BaseLogoutActivity;
import app.comments.screen.AccountSubscriber;
import app.comments.screen.CommentDeleteCallback;
import app.ui.handlers.CommentActionDialog;
import app.ui.handlers.CommentDeleteUndoBar;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.presenter.ScreenCommentsPresenter;
import com.zalrora.android.presentation.widget.CommentRecyclerAdapter;

import java.util.Objects;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class ScreenCommentsActivity extends BaseLogoutActivity implements CommentActionDialog.ActionListenerHost {
    public static final int initialIndex = 0;

    public ScreenCommentsPresenter presenter;

    public String projectId;
    public String screenId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_screen);

        Intent intent = getIntent();
        projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
        screenId = intent.getStringExtra("INTENT_KEY_SCREEN_ID");

        Timber.d("Show comments: project=%s, screen=%s", projectId, screenId);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.title_screen_comments);
        }

        for (ActivityListener singleListener : AppHelper.getAnalytics(this).services) {
            singleListener.onShowScreenComments();
        }

        CommentRepositoryImpl repository = new CommentRepositoryImpl(this);
        ScreenCommentsPresenter presenter = new ScreenCommentsPresenter(
                this, repository, findViewById(R.id.layout_coordinator));
        this.presenter = presenter;
        // The presenter gets both IDs before the account load below is started.
        presenter.projectId = this.projectId;
        presenter.screenId = this.screenId;

        // RxJava's toSingle signals an error unless the account query emits exactly one item.
        repository.accountDb.getAccount().toSingle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AccountSubscriber(presenter));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Throws at once if resumed without a presenter, instead of failing later in a callback.
        Objects.requireNonNull(presenter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // An undo bar still pending from a delete is dismissed when the screen is paused.
        CommentDeleteUndoBar subscription = presenter.subscription;
        if (subscription != null) {
            subscription.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public CommentActionDialog.CommentActionListener getActionListener() {
        return new CommentActionDialog.CommentActionListener() {
            @Override
            public void onDelete(int index, Comment comment) {
                ScreenCommentsPresenter presenter = ScreenCommentsActivity.this.presenter;
                CommentRecyclerAdapter adapter = presenter.adapter;
                // Removes the row and notifies a range of one, so later rows shift up. For
                // example, deleting index 1 of 3 moves the old index 2 to index 1.
                adapter.comments.remove(index);
                adapter.notifyItemRangeRemoved(index, 1);

                // Shows the empty-state view when the removal leaves no comments.
                if (presenter.adapter.getItemCount() == 0) {
                    presenter.mNoCommentsView.setVisibility(View.VISIBLE);
                }

                // Stored in presenter.subscription so that onPause can dismiss it. The callback
                // gets the original index and comment.
                presenter.subscription = CommentDeleteUndoBar.show(
                        presenter.mRootLayout, new CommentDeleteCallback(presenter, index, comment));
            }

            @Override
            public void onEdit(int index, Comment comment) {
                FragmentActivity activity = ScreenCommentsActivity.this;
                Intent intent = new Intent(activity, CommentEditActivity.class);
                // The editor receives the position and comment under these keys, and
                // onActivityResult reads the same keys back.
                intent.putExtra("position", index);
                intent.putExtra("comment", comment);
                activity.startActivityForResult(intent, 100);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is the value of Activity.RESULT_OK, so only a successful edit updates the row.
        int code = -1;
        if (requestCode == 100 && resultCode == code) {
            // If the position extra is missing, getIntExtra returns the default -1.
            int index = intent.getIntExtra("position", -1);
            Comment pickParcelable = intent.getParcelableExtra("comment");
            presenter.adapter.updateComment(index, pickParcelable);
        }
    }
}
