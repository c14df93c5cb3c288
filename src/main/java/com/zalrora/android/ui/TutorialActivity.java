/*
 * Shows the tutorial as swipeable pages, with an indicator kept in step with the current page.
 * onCreate inflates the layout and binds the pager and indicator. It then records through
 * AppConfig that the tutorial was shown, and attaches the pager adapter and a page change listener
 * that forwards each selected position to the indicator.
 */
package com.zalrora.android.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.ui.view.SimpleIndicator;
import com.zalrora.android.ui.widget.TutorialPagerAdapter;
import com.zalrora.android.util.AppConfig;

/**
 * Tutorial pages.
 */
public class TutorialActivity extends BaseActivity {
    private static final String TAG = TutorialActivity.class.getSimpleName();

    @BindView
    ViewPager mViewPager;
    @BindView
    SimpleIndicator mIndicator;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial2);
        ButterKnife.bind(this);

        AppConfig.setTutorialShown(getApplicationContext());

        TutorialPagerAdapter pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());
        // The indicator count is fixed at four here, separately from however many pages the
        // adapter supplies, so the two must be kept in agreement.
        mIndicator.setCount(4);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.a();

        mViewPager.a(new ViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

            }

            @Override
            public final void onPageSelected(final int position) {
                mIndicator.setCurrentPosition(position);
            }

            @Override
            public final void onPageScrollStateChanged(final int state) {

            }
        });
    }
}
