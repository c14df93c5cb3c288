/*
 * Looks up the screens fragment's five views in a given root view and stores them in the
 * fragment's fields, then sets those fields back to null on unbind. The constructor does every
 * lookup at once. Unbind can run only once, because it clears the target reference first and a
 * second call throws.
 */
package com.zalrora.android.presentation.fragment;

import android.view.View;
import android.widget.Button;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.presentation.widget.ScreensRecyclerView;

import butterknife.internal.Utils;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

public class ScreensFragment_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the fragment. It is set to null on the first unbind, which marks
   * this binding as cleared.
   */
  public ScreensFragment target;

  public ScreensFragment_ViewBinding(ScreensFragment target, View source) {
    this.target = target;

    // findRequiredView throws if the id is absent under source, and castView throws if the found
    // view is not of the given class. The quoted text names the field in that error.
    target.mProgressSpin = Utils.castView(Utils.findRequiredView(source, R.id.progress_spin, "field 'mProgressSpin'"), R.id.progress_spin, "field 'mProgressSpin'", CircularProgressBar.class);
    // Kept as a plain View, so no cast step is needed.
    target.mNoScreensView = Utils.findRequiredView(source, R.id.no_screens, "field 'mNoScreensView'");
    target.mReloadButton = Utils.castView(Utils.findRequiredView(source, R.id.reload_button, "field 'mReloadButton'"), R.id.reload_button, "field 'mReloadButton'", Button.class);
    target.mSwipeRefreshLayout = Utils.castView(Utils.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'"), R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mScreensRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.screens_recycler, "field 'mScreensRecyclerView'"), R.id.screens_recycler, "field 'mScreensRecyclerView'", ScreensRecyclerView.class);
  }

  @Override
  public void unbind() {
    ScreensFragment target = this.target;
    // A second call to unbind lands here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProgressSpin = null;
    target.mNoScreensView = null;
    target.mReloadButton = null;
    target.mSwipeRefreshLayout = null;
    target.mScreensRecyclerView = null;
  }
}
