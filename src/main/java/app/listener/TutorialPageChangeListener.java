/*
 * Keeps the tutorial's SimpleIndicator in step with the ViewPager, so the highlighted dot follows
 * the page being shown.
 */
package app.listener;

import androidx.viewpager.widget.ViewPager;

import com.zalrora.android.presentation.TutorialActivity;

/**
 * Tutorial pager listener. Only onPageSelected reacts, copying its position to the indicator.
 */
public class TutorialPageChangeListener implements ViewPager.OnPageChangeListener {

    public final TutorialActivity activity;

    public TutorialPageChangeListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // ViewPager calls this for both swipes and setCurrentItem calls, so the indicator follows
        // the selected page either way.
        activity.mIndicator.setCurrentPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
