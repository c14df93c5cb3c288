package com.zalrora.android.presentation.presenter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.presentation.widget.CommentEditText;

import f.b.b_2;
import f.b.c;

/**
 * Binds the presenter's views and routes send-button clicks to sendComment().
 */
public class ScreenCommentsPresenter_ViewBinding implements Unbinder {
  public ScreenCommentsPresenter target;

  /**
   * Held so unbind() can detach the click listener set below.
   */
  public View sendButton;

  public ScreenCommentsPresenter_ViewBinding(final ScreenCommentsPresenter target, View source) {
    this.target = target;

    target.mRootLayout = c.a(c.b(source, R.id.layout_coordinator, "field 'mRootLayout'"), R.id.layout_coordinator, "field 'mRootLayout'", CoordinatorLayout.class);
    target.mProgressSpin = c.a(c.b(source, R.id.progress_spin, "field 'mProgressSpin'"), R.id.progress_spin, "field 'mProgressSpin'", ProgressBar.class);
    target.mNoCommentsView = c.b(source, R.id.no_comments, "field 'mNoCommentsView'");
    target.mCommentRecyclerView = c.a(c.b(source, R.id.comment_list, "field 'mCommentRecyclerView'"), R.id.comment_list, "field 'mCommentRecyclerView'", RecyclerView.class);
    target.mCommentEditText = c.a(c.b(source, R.id.comment_edit_text, "field 'mCommentEditText'"), R.id.comment_edit_text, "field 'mCommentEditText'", CommentEditText.class);
    // The button is looked up only to attach the handler; the presenter keeps no field for it.
    sendButton = c.b(source, R.id.send_button, "method 'sendComment'");
    sendButton.setOnClickListener(new b_2() {
      @Override
      public void a(View v) {
        target.sendComment();
      }
    });
  }

  @Override
  public void unbind() {
    ScreenCommentsPresenter target = this.target;
    // target is nulled on the first unbind(), so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mProgressSpin = null;
    target.mNoCommentsView = null;
    target.mCommentRecyclerView = null;
    target.mCommentEditText = null;

    // Removing the listener keeps later clicks from reaching a presenter whose view fields are now
    // null.
    sendButton.setOnClickListener(null);
    sendButton = null;
  }
}
