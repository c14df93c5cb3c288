/*
 * Binds CommentPinView's three child views by id and clears them again on unbind. The constructor
 * finds each required view in source and casts it to its field type. ButterKnife throws, naming
 * the quoted field, if an id is missing or the view has the wrong class.
 */
package com.zalrora.android.presentation.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalrora.android.R;

import butterknife.internal.Utils;

public class CommentPinView_ViewBinding implements Unbinder {
  public CommentPinView target;

  public CommentPinView_ViewBinding(CommentPinView target, View source) {
    this.target = target;

    target.mShadow = Utils.castView(Utils.findRequiredView(source, R.id.comment_pin_shadow, "field 'mShadow'"), R.id.comment_pin_shadow, "field 'mShadow'", ImageView.class);
    target.mSelectedBackground = Utils.castView(Utils.findRequiredView(source, R.id.comment_pin_selected, "field 'mSelectedBackground'"), R.id.comment_pin_selected, "field 'mSelectedBackground'", ImageView.class);
    target.mTextCount = Utils.castView(Utils.findRequiredView(source, R.id.comment_pin_text_view, "field 'mTextCount'"), R.id.comment_pin_text_view, "field 'mTextCount'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentPinView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a second unbind hits the check above and throws.
    this.target = null;

    target.mShadow = null;
    target.mSelectedBackground = null;
    target.mTextCount = null;
  }
}
