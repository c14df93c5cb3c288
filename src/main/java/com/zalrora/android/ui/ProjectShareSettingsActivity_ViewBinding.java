/*
 * Binds the progress spinner view into the target's mProgressSpin field and clears that field on
 * unbind, which can succeed only once.
 */
package com.zalrora.android.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;

public class ProjectShareSettingsActivity_ViewBinding<T extends ProjectShareSettingsActivity> implements Unbinder {
  protected T target;

  public ProjectShareSettingsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Required lookup: if the layout lacks progress_spin, binding throws instead of leaving the
    // field null.
    target.mProgressSpin = Utils.findRequiredView(source, R.id.progress_spin, "field 'mProgressSpin'");
  }

  @Override
  public final void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProgressSpin = null;

    this.target = null;
  }
}
