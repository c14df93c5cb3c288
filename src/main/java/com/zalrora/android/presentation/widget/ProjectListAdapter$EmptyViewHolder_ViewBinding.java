/*
 * Looks up the empty row's image view when the binding is built and stores it on the holder;
 * unbind drops that reference and marks the binding cleared.
 */
package com.zalrora.android.presentation.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.zalrora.android.R;

import butterknife.internal.Utils;

public class ProjectListAdapter$EmptyViewHolder_ViewBinding implements Unbinder {
  public ProjectListAdapter.EmptyViewHolder target;

  public ProjectListAdapter$EmptyViewHolder_ViewBinding(ProjectListAdapter.EmptyViewHolder target, View source) {
    this.target = target;

    target.mImageView = Utils.castView(Utils.findRequiredView(source, R.id.message_image_view, "field 'mImageView'"), R.id.message_image_view, "field 'mImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ProjectListAdapter.EmptyViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws rather than repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
  }
}
