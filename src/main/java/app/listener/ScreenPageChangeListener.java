/*
 * Tracks the screen pager for ScreenPagerActivity, reaching the activity through the
 * ScreenListObserver it holds. Selecting a page sets the activity's screenIndex and refreshes the
 * title and options menu, while scroll state changes show or hide the navigation arrows.
 */
package app.listener;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zalrora.android.presentation.ScreenPagerActivity;

public class ScreenPageChangeListener implements ViewPager.OnPageChangeListener {
	public final ScreenListObserver pagerHolder;

	public ScreenPageChangeListener(ScreenListObserver pagerHolder) {
		this.pagerHolder = pagerHolder;
	}

	@Override
	public void onPageSelected(int position) {
		// screenIndex is stored first, before the title and menu are refreshed.
		pagerHolder.activity.screenIndex = position;
		pagerHolder.activity.updateTitle();
		pagerHolder.activity.invalidateOptionsMenu();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// unused
	}

	/**
	 * For the idle state the left arrow shows unless on the first item. Any other state hides both
	 * arrows.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
			case ViewPager.SCROLL_STATE_IDLE:
				pagerHolder.activity.mLeftNavigateImageView
						.setVisibility(pagerHolder.activity.mScreenViewPager.getCurrentItem()
								!= 0 ? View.VISIBLE : View.INVISIBLE);
				// Right arrow visibility is handed to updateRightNavigation with the current item,
				// in the same way ScreenListObserver does after loading.
				ScreenPagerActivity.updateRightNavigation(pagerHolder.activity, pagerHolder.activity.mScreenViewPager.getCurrentItem());
				break;
			default:
				pagerHolder.activity.mLeftNavigateImageView.setVisibility(View.INVISIBLE);
				pagerHolder.activity.mRightNavigateImageView.setVisibility(View.INVISIBLE);
		}
	}
}
