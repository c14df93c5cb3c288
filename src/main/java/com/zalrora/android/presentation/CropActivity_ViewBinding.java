/*
 * Binds CropActivity's crop view, its two icons and its two button containers by id from a source
 * view. The crop view and icons are cast to their types, while the buttons stay plain Views.
 * unbind nulls all five fields and throws if called a second time.
 */
package com.zalrora.android.presentation;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.edmodo.cropper.CropImageView;
import com.zalrora.android.R;

import butterknife.internal.Utils;

public class CropActivity_ViewBinding implements Unbinder {
  public CropActivity target;

  public CropActivity_ViewBinding(CropActivity target, View source) {
    this.target = target;

    target.mCropImageView = Utils.castView(Utils.findRequiredView(source, R.id.crop_image_view, "field 'mCropImageView'"), R.id.crop_image_view, "field 'mCropImageView'", CropImageView.class);
    target.mDoneImageView = Utils.castView(Utils.findRequiredView(source, R.id.done_image_view, "field 'mDoneImageView'"), R.id.done_image_view, "field 'mDoneImageView'", ImageView.class);
    // The buttons are bound without a cast, so any view type with this id is accepted.
    target.mDoneButton = Utils.findRequiredView(source, R.id.done_button, "field 'mDoneButton'");
    target.mCancelImageView = Utils.castView(Utils.findRequiredView(source, R.id.cancel_image_view, "field 'mCancelImageView'"), R.id.cancel_image_view, "field 'mCancelImageView'", ImageView.class);
    target.mCancelButton = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton'");
  }

  @Override
  public void unbind() {
    CropActivity target = this.target;
    // target is cleared on the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCropImageView = null;
    target.mDoneImageView = null;
    target.mDoneButton = null;
    target.mCancelImageView = null;
    target.mCancelButton = null;
  }
}
