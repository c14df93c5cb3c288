/*
 * Connects the pager activity's annotated fields and click handlers to the views of its layout,
 * and removes those links on unbind. The constructor looks up each view by ID. It routes taps on
 * the left arrow, right arrow and floating button to goBack, next and startPreviewActivity.
 */
package com.zalrora.android.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalrora.android.R;
import com.zalrora.android.ui.view.SwipeControllableViewPager;

public class ScreenPagerActivity_ViewBinding<T extends ScreenPagerActivity> implements Unbinder {
  protected T target;

  private View leftNavigateView;

  private View rightNavigateView;

  private View fabView;

  public ScreenPagerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the layout lacks the view or the view has
    // another type, so a broken ID shows up at bind time.
    target.mScreenViewPager = Utils.findRequiredViewAsType(source, R.id.screen_view_pager, "field 'mScreenViewPager'", SwipeControllableViewPager.class);
    view = Utils.findRequiredView(source, R.id.left_navigate_image_view, "field 'mLeftNavigateImageView' and method 'goBack'");
    target.mLeftNavigateImageView = Utils.castView(view, R.id.left_navigate_image_view, "field 'mLeftNavigateImageView'", ImageView.class);
    leftNavigateView = view;
    // The debouncing listener ignores a repeat tap that arrives before the first tap has been
    // handled, so a quick double tap does not move two pages.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.right_navigate_image_view, "field 'mRightNavigateImageView' and method 'next'");
    target.mRightNavigateImageView = Utils.castView(view, R.id.right_navigate_image_view, "field 'mRightNavigateImageView'", ImageView.class);
    rightNavigateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab, "method 'startPreviewActivity'");
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startPreviewActivity();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one clears target. The stored views let each click
    // listener be detached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mScreenViewPager = null;
    target.mLeftNavigateImageView = null;
    target.mRightNavigateImageView = null;

    leftNavigateView.setOnClickListener(null);
    leftNavigateView = null;
    rightNavigateView.setOnClickListener(null);
    rightNavigateView = null;
    fabView.setOnClickListener(null);
    fabView = null;

    this.target = null;
  }
}
