/*
 * Drives the comment list and comment input for one screen inside a ScreenCommentsActivity. The
 * constructor binds views from the given layout, sets up a vertical list with dividers, and
 * attaches the editor action listener. loadComments reads stored comments on an IO thread and
 * delivers them on the main thread to CommentsLoadObserver. showComments creates the adapter on
 * its first call and replaces the adapter's items on later calls, then shows either the list or
 * the placeholder. sendComment notifies the analytics listeners and adds a new comment through the
 * repository. Both async chains are tied to the activity's DESTROY event.
 */
package com.zalrora.android.presentation.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.support.AppHelper;
import app.data.repository2.FindScreenCommentsCallable;
import app.domain.usecase.CommentRepository;
import app.domain.usecase.CommentRepositoryImpl;
import app.comments.screen.CommentAdapter;
import app.comments.screen.CommentEditorActionListener;
import app.comments.screen.CommentsLoadObserver;
import app.comments.screen.NewCommentObserver;
import app.ui.handlers.CommentDeleteUndoBar;
import app.tracking.ActivityListener;

import com.trello.rxlifecycle.android.ActivityEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.domain.model.Comment;
import com.zalrora.android.presentation.ScreenCommentsActivity;
import com.zalrora.android.presentation.widget.CommentEditText;
import com.zalrora.android.presentation.widget.CommentRecyclerAdapter;

import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ScreenCommentsPresenter {
  public final ScreenCommentsActivity activity;
  public final CommentRepository view;
  /**
   * These are not assigned in this class. sendComment copies projectId and screenId into every new
   * comment, so they must be set before a send.
   */
  public String projectId;
  public String screenId;
  /**
   * Passed to the adapter only when showComments first creates it. Later changes to this field are
   * not pushed to an existing adapter here.
   */
  public Account account;
  public InputMethodManager inputMethodManager;
  public LinearLayoutManager layoutManager;
  public CommentRecyclerAdapter adapter;
  public CommentDeleteUndoBar subscription;


  @BindView(R.id.layout_coordinator)
  public CoordinatorLayout mRootLayout;

  @BindView(R.id.progress_spin)
  public ProgressBar mProgressSpin;

  @BindView(R.id.no_comments)
  public View mNoCommentsView;

  @BindView(R.id.comment_list)
  public RecyclerView mCommentRecyclerView;

  @BindView(R.id.comment_edit_text)
  public CommentEditText mCommentEditText;

  public ScreenCommentsPresenter(ScreenCommentsActivity activity, CommentRepository view,
                                 View layout) {
    this.activity = activity;
    this.view = view;
    // Used by sendComment to hide the soft keyboard after a send.
    this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

    // Must run before the lines below, which use the bound views.
    ButterKnife.bind(this, layout);
    // Orientation 1 is LinearLayoutManager.VERTICAL, and false means the list is not reversed, so
    // comments run from top to bottom.
    this.layoutManager = new LinearLayoutManager(activity, 1, false);
    mCommentRecyclerView.setLayoutManager(layoutManager);
    // Orientation 1 is DividerItemDecoration.VERTICAL, matching the list.
    mCommentRecyclerView.addItemDecoration(new DividerItemDecoration(activity, 1));
    // The placeholder stays hidden until showComments decides between the list and the
    // placeholder.
    mNoCommentsView.setVisibility(View.GONE);
    mCommentEditText.setOnEditorActionListener(new CommentEditorActionListener(this));
  }

  public static void loadComments(ScreenCommentsPresenter presenter, String projectId,
                                  String screenId) {
    // Assumes view is a CommentRepositoryImpl holding the local comment repository. Anything else
    // throws ClassCastException.
    app.data.repository2.CommentRepository dataStore = (app.data.repository2.CommentRepository) ((CommentRepositoryImpl) presenter.view).commentDb;

    // The query runs on the IO scheduler and the result arrives on the main thread. bindUntilEvent
    // ends the stream when the activity reaches DESTROY, so the observer is not called after that.
    Observable.fromCallable(new FindScreenCommentsCallable(dataStore, projectId, screenId, false))
        .subscribeOn(Schedulers.io())
        .compose(presenter.activity.bindUntilEvent(ActivityEvent.DESTROY))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new CommentsLoadObserver(presenter));
  }

  public static void showComments(ScreenCommentsPresenter presenter, List<Comment> comments) {
    // The first call builds the adapter from the given list and the current account.
    if (presenter.adapter == null) {
      presenter.adapter = new CommentAdapter(presenter, presenter.activity, comments);
      presenter.adapter.currentAccount = presenter.account;
      presenter.mCommentRecyclerView.setAdapter(presenter.adapter);
    } else {
      CommentRecyclerAdapter adapter = presenter.adapter;
      // On later calls, old items are removed and reported before new ones are inserted. For
      // example, 3 old items and 5 new give notifyItemRangeRemoved(0, 3) and then, since the size
      // is now 0, notifyItemRangeInserted(0, 5).
      if (adapter.comments != null && !adapter.comments.isEmpty()) {
        int size = adapter.comments.size();
        adapter.comments.clear();
        adapter.notifyItemRangeRemoved(0, size);
      }
      // A null result leaves the adapter empty after the clear above.
      if (adapter.comments != null && comments != null) {
        int size = adapter.comments.size();
        adapter.comments.addAll(comments);
        adapter.notifyItemRangeInserted(size, comments.size());
      }
    }

    // Null and empty results both show the placeholder. The scroll goes to the last index: 5
    // comments give 4.
    if (comments != null && comments.size() > 0) {
      presenter.mCommentRecyclerView.setVisibility(View.VISIBLE);
      presenter.mNoCommentsView.setVisibility(View.GONE);
      presenter.layoutManager.scrollToPosition(comments.size() - 1);
    } else {
      presenter.mCommentRecyclerView.setVisibility(View.GONE);
      presenter.mNoCommentsView.setVisibility(View.VISIBLE);
    }

    if (presenter.mProgressSpin != null) {
      presenter.mProgressSpin.setVisibility(View.GONE);
    }
  }

  @OnClick(R.id.send_button)
  public void sendComment() {
    // Reads the text before the field is cleared at the end of this method.
    String msg = mCommentEditText.getText().toString();

    // Empty input does nothing. Whitespace-only text is not empty and is sent.
    if (!TextUtils.isEmpty(msg)) {
      // Each registered analytics service is told about the comment before it is added.
      for (ActivityListener listener : AppHelper.getAnalytics(activity).services) {
        listener.onCreateScreenComment();
      }

      // Only the project, screen and message are set here. The chain below casts view to
      // CommentRepositoryImpl, adds the comment, and delivers the result to NewCommentObserver on
      // the main thread until the activity is destroyed.
      Comment comment = new Comment();
      comment.setProjectId(projectId);
      comment.setScreenId(screenId);
      comment.setMessage(msg);

      ((CommentRepositoryImpl) view).addComment(comment)
          .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new NewCommentObserver(this));

      // Input is cleared and the keyboard hidden right after subscribing, without waiting for the
      // add to finish.
      mCommentEditText.setText("");
      inputMethodManager.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
    }
  }
}
