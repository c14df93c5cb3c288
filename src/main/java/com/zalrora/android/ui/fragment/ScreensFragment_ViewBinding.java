/*
 * Binds ScreensFragment's recycler field from the inflated layout and later clears it; unbind also
 * drops the target, so calling it a second time throws IllegalStateException.
 */
package com.zalrora.android.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalrora.android.R;
import com.zalrora.android.ui.widget.ScreensRecyclerView;

public class ScreensFragment_ViewBinding<T extends ScreensFragment> implements Unbinder {
  protected T target;

  public ScreensFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout lacks screens_recycler or it is not a
    // ScreensRecyclerView.
    target.mScreensRecyclerView = Utils.findRequiredViewAsType(source, R.id.screens_recycler, "field 'mScreensRecyclerView'", ScreensRecyclerView.class);
  }

  @Override
  public final void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScreensRecyclerView = null;

    this.target = null;
  }
}
