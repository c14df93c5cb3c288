/*
 * Binds a ScreenViewHolder's four view fields to views found in the given item view when
 * constructed, and keeps the holder so that unbind can set the same fields back to null.
 */
package com.zalrora.android.presentation.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class ScreensRecyclerViewAdapter$ScreenViewHolder_ViewBinding implements Unbinder {
  private ScreensRecyclerViewAdapter.ScreenViewHolder target;

  public ScreensRecyclerViewAdapter$ScreenViewHolder_ViewBinding(ScreensRecyclerViewAdapter.ScreenViewHolder target, View source) {
    this.target = target;

    target.thumbnailImageView = Utils.a(source, R.id.screen_grid_item_image_view, "field 'thumbnailImageView'", ImageView.class);
    target.checkLayout = Utils.a(source, R.id.check_image, "field 'checkLayout'", ImageView.class);
    target.commentBadge = Utils.a(source, R.id.comment_badge_image, "field 'commentBadge'", TextView.class);
    target.commentBadgeRoot = Utils.a(source, R.id.comment_badge_root, "field 'commentBadgeRoot'", ViewGroup.class);
  }

  @Override
  public final void unbind() {
    ScreensRecyclerViewAdapter.ScreenViewHolder target = this.target;
    // Only one unbind is allowed, because the first call clears the target and any later call
    // finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thumbnailImageView = null;
    target.checkLayout = null;
    target.commentBadge = null;
    target.commentBadgeRoot = null;
  }
}
