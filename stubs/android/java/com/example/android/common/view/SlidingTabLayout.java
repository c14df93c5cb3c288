/*
 * Stand-in for the SlidingTabLayout view of the Android samples (sample code that no package
 * registry serves). Written from the app's callers: one tab per ViewPager page, inflated from
 * tabViewLayoutId; a tap selects the page, the selected tab is marked in the indicator colour and
 * its icon view (tabViewIconViewId) can be set; the tabs of a FragmentPagerBase show its page
 * icons (getPageId when not selected, getPageLayout when selected); page changes reach the listener
 * given to it.
 */
package com.example.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.pages.base.FragmentPagerBase;

public class SlidingTabLayout extends HorizontalScrollView {
    public int tabViewLayoutId;
    public int tabViewTextViewId;
    public int tabViewIconViewId;

    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean fixedTabs;
    private int indicatorColor;

    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // This only marks the tab. The Android sample also scrolls the strip to bring the
            // selected tab into view, which never happens in this stub.
            markSelectedTab();
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setFixedTabsEnabled(boolean enabled) {
        fixedTabs = enabled;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first colour is used, and it fills the whole selected tab's background. The
        // Android sample picks colours by position in turn and draws them as a strip under the
        // tab.
        indicatorColor = colors[0];
        markSelectedTab();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pagerListener);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(pagerListener);
        refreshTabs();
    }

    /** Builds the tabs again from the pager's adapter. */
    public void refreshTabs() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = tabViewLayoutId != 0
                    ? LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false)
                    : new TextView(getContext());
            TextView title = (TextView) (tabViewTextViewId != 0 ? tab.findViewById(tabViewTextViewId)
                    : tab instanceof TextView ? tab : null);
            if (title != null) {
                title.setText(adapter.getPageTitle(i));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            LinearLayout.LayoutParams params = fixedTabs
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabStrip.addView(tab, params);
        }
        markSelectedTab();
    }

    /** Sets the icon of the selected page's tab. */
    public void setCurrentTabIcon(int resId) {
        View tab = viewPager == null ? null : tabStrip.getChildAt(viewPager.getCurrentItem());
        if (tab != null && tabViewIconViewId != 0) {
            ((ImageView) tab.findViewById(tabViewIconViewId)).setImageResource(resId);
        }
    }

    private void markSelectedTab() {
        int selected = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == selected);
            tab.setBackgroundColor(i == selected ? indicatorColor : 0);
            if (tabViewIconViewId != 0 && viewPager.getAdapter() instanceof FragmentPagerBase) {
                FragmentPagerBase adapter = (FragmentPagerBase) viewPager.getAdapter();
                ((ImageView) tab.findViewById(tabViewIconViewId))
                        .setImageResource(i == selected ? adapter.getPageLayout(i) : adapter.getPageId(i));
            }
        }
    }
}
