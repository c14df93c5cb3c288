/*
 * Binds CropActivity's crop view, the done and cancel buttons and their icon views from a root
 * view, and clears all five fields on unbind. The buttons are bound as plain views, while the
 * others are checked against their expected types. A missing view makes the lookup throw during
 * binding, and a second unbind throws.
 */
package com.zalrora.android.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.edmodo.cropper.CropImageView;
import com.zalrora.android.R;

/**
 * A class providing view-binding for {@link CropActivity}.
 */
public class CropActivity_ViewBinding<T extends CropActivity> implements Unbinder {
  protected T target;

  public CropActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.mCropImageView = Utils.findRequiredViewAsType(view, R.id.crop_image_view, "field 'mCropImageView'", CropImageView.class);
    target.mDoneImageView = Utils.findRequiredViewAsType(view, R.id.done_image_view, "field 'mDoneImageView'", ImageView.class);
    target.mDoneButton = Utils.findRequiredView(view, R.id.done_button, "field 'mDoneButton'");
    target.mCancelImageView = Utils.findRequiredViewAsType(view, R.id.cancel_image_view, "field 'mCancelImageView'", ImageView.class);
    target.mCancelButton = Utils.findRequiredView(view, R.id.cancel_button, "field 'mCancelButton'");
  }

  @Override
  public final void unbind() {
    T target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCropImageView = null;
    target.mDoneImageView = null;
    target.mDoneButton = null;
    target.mCancelImageView = null;
    target.mCancelButton = null;

    this.target = null;
  }
}
