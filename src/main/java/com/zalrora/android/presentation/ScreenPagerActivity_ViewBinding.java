/*
 * Wires ScreenPagerActivity's pager, its two arrow image views and its floating action button, and
 * attaches the click handlers. The arrows move the pager one page back or forward within its
 * bounds, and the button opens PreviewActivity for the page on screen. unbind clears the
 * activity's view fields and these listeners, and it throws if called twice.
 */
package com.zalrora.android.presentation;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.view.SwipeControllableViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.util.List;

public class ScreenPagerActivity_ViewBinding implements Unbinder {
  public ScreenPagerActivity target;

  public View leftNavigateView;

  public View rightNavigateView;

  public View fabView;

  public ScreenPagerActivity_ViewBinding(final ScreenPagerActivity target, View source) {
    this.target = target;

    View view;
    // The pager has no click handler, so unbind only nulls its field.
    target.mScreenViewPager = Utils.castView(
        Utils.findRequiredView(source, R.id.screen_view_pager, "field 'mScreenViewPager'"),
        R.id.screen_view_pager, "field 'mScreenViewPager'", SwipeControllableViewPager.class
    );
    view = Utils.findRequiredView(source, R.id.left_navigate_image_view, "field 'mLeftNavigateImageView' and method 'goBack'");
    target.mLeftNavigateImageView = Utils.castView(view, R.id.left_navigate_image_view, "field 'mLeftNavigateImageView'", ImageView.class);
    leftNavigateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // At page 0 the left arrow does nothing; from page 3 it moves to page 2.
        if (target.mScreenViewPager.getCurrentItem() != 0) {
          ViewPager pager = target.mScreenViewPager;
          pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
      }
    });
    view = Utils.findRequiredView(source, R.id.right_navigate_image_view, "field 'mRightNavigateImageView' and method 'next'");
    target.mRightNavigateImageView = Utils.castView(view, R.id.right_navigate_image_view, "field 'mRightNavigateImageView'", ImageView.class);
    rightNavigateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // The right arrow stops at pagerAdapter.getCount() - 1, the same bound that hides it in
        // updateRightNavigation.
        if (target.pagerAdapter != null
            && target.mScreenViewPager.getCurrentItem() != target.pagerAdapter.getCount() - 1) {
          // With a count of 5, a tap on page 3 moves to 4, and a tap on page 4 does nothing. A
          // null adapter also blocks the move.
          ViewPager pager = target.mScreenViewPager;
          pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
      }
    });
    // The button is not stored on the activity; it is kept here only so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.fab, "method 'startPreviewActivity'");
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        int currentItem = target.mScreenViewPager.getCurrentItem();
        List<Screen> list = target.pagerAdapter == null ? null : target.pagerAdapter.getScreens();
        // With no adapter or an empty list the tap does nothing. Otherwise the pager's current
        // item indexes the list directly, so the two must stay in step.
        if (list != null && list.size() > 0) {
          Screen screen = list.get(currentItem);
          Intent intent = new Intent(target, PreviewActivity.class);
          // Both ids come from the screen itself rather than from the activity's projectId.
          intent.putExtra("INTENT_KEY_PROJECT_ID", screen.getProjectId());
          intent.putExtra("INTENT_KEY_SCREEN_ID", screen.getId());
          target.startActivity(intent);
        }
      }
    });
  }

  @Override
  public void unbind() {
    ScreenPagerActivity target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScreenViewPager = null;
    target.mLeftNavigateImageView = null;
    target.mRightNavigateImageView = null;

    leftNavigateView.setOnClickListener(null);
    leftNavigateView = null;
    rightNavigateView.setOnClickListener(null);
    rightNavigateView = null;
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
