package app.listener;

import androidx.viewpager.widget.ViewPager;

import com.zalrora.android.presentation.TutorialActivity;

/**
 * Tutorial pager listener. Only c reacts, copying its position to the indicator.
 */
public class TutorialPageChangeListener implements ViewPager.h_2 {

    public final TutorialActivity activity;

    public TutorialPageChangeListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void c(int position) {
        activity.mIndicator.setCurrentPosition(position);
    }

    @Override
    public void b(int state) {
    }
}
