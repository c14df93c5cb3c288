/*
 * Butterknife binding that sets the activity's mProgressSpin from the progress_spin view.
 * findRequiredView throws if the layout lacks that view. unbind clears the field and the target,
 * and throws if it is called a second time.
 */
package com.zalrora.android.presentation;

import android.view.View;

import butterknife.Unbinder;

import com.zalrora.android.R;

import butterknife.internal.Utils;

public class ProjectShareSettingsActivity_ViewBinding implements Unbinder {
  public ProjectShareSettingsActivity target;

  public ProjectShareSettingsActivity_ViewBinding(ProjectShareSettingsActivity target,
      View source) {
    this.target = target;

    target.mProgressSpin = Utils.findRequiredView(source, R.id.progress_spin, "field 'mProgressSpin'");
  }

  @Override
  public void unbind() {
    ProjectShareSettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressSpin = null;
  }
}
