/*
 * Binds the activity's tab layout and view pager fields from the given source view, and wires the
 * save button to saveGestures through a debouncing click listener. Each required lookup throws if
 * its view is missing.
 */
package com.zalrora.android.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.android.common.view.SlidingTabLayout;
import com.zalrora.android.R;
import com.zalrora.android.ui.view.SwipeControllableViewPager;

// Generated code from Butter Knife. Do not modify!
public class MultiGesturesActivity_ViewBinding<T extends MultiGesturesActivity> implements Unbinder {
  protected T target;

  private View saveButton;

  public MultiGesturesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mSlidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", SwipeControllableViewPager.class);
    saveButton = Utils.findRequiredView(source, R.id.save_button, "method 'saveGestures'");
    saveButton.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public final void doClick(View v) {
          target.saveGestures();
        }
      });
  }

  @Override
  public final void unbind() {
    T target = this.target;
      // unbind may run only once. A second call throws, while the first clears both view fields,
      // the click listener and the target.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mSlidingTabLayout = null;
    target.mViewPager = null;

    saveButton.setOnClickListener(null);
    this.saveButton = null;

    this.target = null;
  }
}
