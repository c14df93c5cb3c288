/*
 * Binds CommentActivity's comment input, comment list and send button from a root view, and routes
 * clicks on the button to the activity's sendComment. The constructor fills the target's fields
 * and unbind clears them, so unbind works once after construction and throws on a second call.
 */
package com.zalrora.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;

/**
 * A class providing view-binding for {@link CommentActivity}.
 */
public class CommentActivity_ViewBinding<T extends CommentActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the button.
   */
  private View sendButton;

  public CommentActivity_ViewBinding(final T target, View view) {
    this.target = target;

    target.mCommentEditText = Utils.findRequiredViewAsType(view, R.id.comment_edit_text, "field 'mCommentEditText'", EditText.class);
    target.mCommentListView = Utils.findRequiredViewAsType(view, R.id.comment_list_view, "field 'mCommentListView'", ListView.class);
    view = Utils.findRequiredView(view, R.id.send_comment_button, "method 'sendComment'");
    sendButton = view;
    // The debouncing listener drops extra clicks that arrive before the first one is handled, so a
    // quick double tap calls sendComment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View clickedView) {
        target.sendComment(clickedView);
      }
    });
  }

  @Override
  public final void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCommentEditText = null;
    target.mCommentListView = null;

    sendButton.setOnClickListener(null);
    sendButton = null;

    this.target = null;
  }
}
