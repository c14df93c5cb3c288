/*
 * Runs the tutorial screen. It marks the tutorial as seen, then shows the pages in a ViewPager
 * paired with a dot indicator. Taps on the indicator go to TutorialIndicatorListener, and page
 * swipes go to TutorialPageChangeListener.
 */
package com.zalrora.android.presentation;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import app.support.AppHelper;
import app.listener.BaseLogoutActivity;
import app.listener.TutorialIndicatorListener;
import app.listener.TutorialPageChangeListener;
import app.ui.handlers.TutorialPagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrora.android.R;
import com.zalrora.android.presentation.view.SimpleIndicator;

public class TutorialActivity extends BaseLogoutActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial2);

        // This binds mViewPager and mIndicator, which are declared below onCreate. It must run
        // after setContentView and before those fields are used.
        ButterKnife.bind(this);

        // --- Set to not display the tutorial screen from next time ---
        AppHelper.putBoolean("PROTT_TUTORIAL", false, getApplicationContext());

        final TutorialPagerAdapter pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager());

        // The dot count is fixed at four and is not read from pagerAdapter.
        mIndicator.setCount(4);
        mIndicator.setOnClickSimpleIndicator(new TutorialIndicatorListener(this));
        mViewPager.setAdapter(pagerAdapter);
        // Clearing first ensures that TutorialPageChangeListener is the only page listener left.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new TutorialPageChangeListener(this));
    }

    @BindView(R.id.view_pager)
    public ViewPager mViewPager;

    @BindView(R.id.indicator)
    public SimpleIndicator mIndicator;
}
