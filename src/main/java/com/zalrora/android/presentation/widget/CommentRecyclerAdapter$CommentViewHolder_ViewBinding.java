/*
 * Connects the four views of one comment row to a CommentViewHolder, and later disconnects them.
 * The constructor finds each view by its id inside source and casts it to the field's type,
 * failing if an id is missing. unbind sets the holder's fields back to null and can run only once
 * per binding.
 */
package com.zalrora.android.presentation.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class CommentRecyclerAdapter$CommentViewHolder_ViewBinding implements Unbinder {
  public CommentRecyclerAdapter.CommentViewHolder target;

  public CommentRecyclerAdapter$CommentViewHolder_ViewBinding(CommentRecyclerAdapter.CommentViewHolder target, View source) {
    this.target = target;

    target.avatarIconView = Utils.castView(Utils.findRequiredView(source, R.id.avatar_icon, "field 'avatarIconView'"), R.id.avatar_icon, "field 'avatarIconView'", ImageView.class);
    target.textName = Utils.castView(Utils.findRequiredView(source, R.id.text_name, "field 'textName'"), R.id.text_name, "field 'textName'", TextView.class);
    target.textComment = Utils.castView(Utils.findRequiredView(source, R.id.text_comment, "field 'textComment'"), R.id.text_comment, "field 'textComment'", TextView.class);
    target.textCreatedAt = Utils.castView(Utils.findRequiredView(source, R.id.text_created_at, "field 'textCreatedAt'"), R.id.text_created_at, "field 'textCreatedAt'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentRecyclerAdapter.CommentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target here means a second unbind call fails the null check above and throws.
    this.target = null;

    target.avatarIconView = null;
    target.textName = null;
    target.textComment = null;
    target.textCreatedAt = null;
  }
}
