/*
 * Fills the comments presenter's five view fields from a layout by id and wires the send button to
 * sendComment through a debouncing click listener. Unbind sets the fields back to null and
 * detaches that listener. All lookups happen in the constructor, and unbind works only once.
 */
package com.zalrora.android.presentation.presenter;

import android.view.View;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.presentation.widget.CommentEditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ScreenCommentsPresenter_ViewBinding implements Unbinder {
  public ScreenCommentsPresenter target;

  /**
   * Kept here so unbind can remove the click listener, since the presenter has no field for this
   * view.
   */
  public View sendButton;

  public ScreenCommentsPresenter_ViewBinding(final ScreenCommentsPresenter target, View source) {
    this.target = target;

    target.mRootLayout = Utils.castView(Utils.findRequiredView(source, R.id.layout_coordinator, "field 'mRootLayout'"), R.id.layout_coordinator, "field 'mRootLayout'", CoordinatorLayout.class);
    target.mProgressSpin = Utils.castView(Utils.findRequiredView(source, R.id.progress_spin, "field 'mProgressSpin'"), R.id.progress_spin, "field 'mProgressSpin'", ProgressBar.class);
    target.mNoCommentsView = Utils.findRequiredView(source, R.id.no_comments, "field 'mNoCommentsView'");
    target.mCommentRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.comment_list, "field 'mCommentRecyclerView'"), R.id.comment_list, "field 'mCommentRecyclerView'", RecyclerView.class);
    target.mCommentEditText = Utils.castView(Utils.findRequiredView(source, R.id.comment_edit_text, "field 'mCommentEditText'"), R.id.comment_edit_text, "field 'mCommentEditText'", CommentEditText.class);
    // The text "method 'sendComment'" names the bound method in the error thrown if the id is
    // missing.
    sendButton = Utils.findRequiredView(source, R.id.send_button, "method 'sendComment'");
    // DebouncingOnClickListener ignores a click that comes right after another, which guards
    // against sending the same comment twice on a fast double tap.
    sendButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendComment();
      }
    });
  }

  @Override
  public void unbind() {
    ScreenCommentsPresenter target = this.target;
    // target is cleared just below, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLayout = null;
    target.mProgressSpin = null;
    target.mNoCommentsView = null;
    target.mCommentRecyclerView = null;
    target.mCommentEditText = null;

    // The anonymous listener captured target, so removing it lets the button drop its reference to
    // the presenter.
    sendButton.setOnClickListener(null);
    sendButton = null;
  }
}
