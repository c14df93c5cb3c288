/*
 * Shows one project's screens as pages that the user steps through with left and right arrow
 * buttons, with the current screen's name as the toolbar title. onCreate reads the project ID and
 * the starting page from saved state or the intent, builds one page item per screen and sets up
 * the pager. The shared screenIndex field then follows each selected page and is saved when the
 * activity is recreated. Arrow visibility and the title come from the pager position and the
 * adapter's page count, so the adapter must exist before any update method runs.
 */
package com.zalrora.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrora.android.R;
import com.zalrora.android.util.ScreenUploader;
import com.zalrora.android.manager.ScreenGroupManager;
import com.zalrora.android.manager.ScreenManager;
import com.zalrora.android.model.ormlite.Screen;
import com.zalrora.android.model.ormlite.ScreenGroup;
import com.zalrora.android.ui.page.ScreenPageItem;
import com.zalrora.android.ui.view.SwipeControllableViewPager;
import com.zalrora.android.ui.widget.ScreenPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ScreenPagerActivity extends BaseActivity {

    @BindView(R.id.screen_view_pager)
    SwipeControllableViewPager mScreenViewPager;

    @BindView(R.id.left_navigate_image_view)
    ImageView mLeftNavigateImageView;
    @BindView(R.id.right_navigate_image_view)
    ImageView mRightNavigateImageView;

    private Context appContext;
    private String projectId;
    /**
     * Index of the page on display. It is set from saved state or the intent and written back in
     * onSaveInstanceState; onResume and updateTitle check it against the page count before using
     * it.
     */
    int screenIndex;
    private ScreenPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_pager);
        appContext = getApplicationContext();
        ButterKnife.bind(this);

        // set project ID
        Intent intent = getIntent();
        projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
        if (projectId == null) {
            throw new IllegalArgumentException("No Project ID found.");
        }

        // Saved state takes precedence over the intent extra, so a recreated activity returns to
        // the last page viewed rather than the one first requested. The extra defaults to 0 when
        // it is absent.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("key_screenIndex")) {

            screenIndex = savedInstanceState.getInt("key_screenIndex");
        } else {

            screenIndex = intent.getIntExtra("INTENT_KEY_SCREEN_INDEX", 0);

            // Only negative values are rejected; 0 passes, and an index past the last page is not
            // checked here.
            if (screenIndex < 0) {
                throw new IllegalArgumentException("Screen index must be more than 0. ->" + screenIndex);
            }
        }

        // add toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // add ViewPager
        List<ScreenPageItem> screenPageItems = loadScreenPages();
        // The adapter must be assigned before the arrow and title updates below, because they read
        // its page count and items.
        pagerAdapter = new ScreenPagerAdapter(getSupportFragmentManager(), screenPageItems, appContext);
        mScreenViewPager.setSwipeEnabled(false); // disable scroll by swipe
        mScreenViewPager.setAdapter(pagerAdapter);
        mScreenViewPager.a();
        mScreenViewPager.a(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title, the saved state and onResume pointed at the page now shown.
                screenIndex = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Both arrows are hidden while a page change is in motion and restored from the
                // final position once the pager is idle. For example, settling on page 0 of 3
                // hides the left arrow and shows the right one.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    updateLeftArrow(mScreenViewPager.getCurrentItem());
                    updateRightArrow(mScreenViewPager.getCurrentItem());
                } else {
                    mLeftNavigateImageView.setVisibility(View.INVISIBLE);
                    mRightNavigateImageView.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Arrows and title are also set directly, so the first page has them even if no page
        // change event follows.
        mScreenViewPager.setCurrentItem(screenIndex);
        updateLeftArrow(screenIndex);
        updateRightArrow(screenIndex);
        updateTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The index may lie beyond the loaded pages, so only an in-range page item is refreshed;
        // the refresh uses the adapter's context.
        if (screenIndex < pagerAdapter.pageItems.size()) {
            pagerAdapter.pageItems.get(screenIndex).refresh(pagerAdapter.context);
        }
        updateTitle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pagerAdapter.pause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads, so a recreated activity reopens on this
        // page.
        outState.putInt("key_screenIndex", screenIndex);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_screen_pager, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {

            finish();
        } else if (id == R.id.action_comments) {

            // The screen comes from the pager's current position, not from screenIndex. The rename
            // screen is opened through openScreen rather than startActivity.
            Screen screen = getCurrentScreen();
            Intent intent = new Intent(this, CommentsActivity.class);
            intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
            intent.putExtra("INTENT_KEY_SCREEN_ID", screen.getId());
            startActivity(intent);
        } else if (id == R.id.action_screen_name) {

            Screen screen = getCurrentScreen();
            Intent intent = new Intent(this, ChangeScreenNameActivity.class);
            intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
            intent.putExtra("INTENT_KEY_SCREEN_ID", screen.getId());
            openScreen(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.fab)
    public void startPreviewActivity() {

        int currentItem = mScreenViewPager.getCurrentItem();
        List<Screen> screens = pagerAdapter.getScreens();
        // With no screens loaded the tap does nothing. Otherwise the preview receives the screen's
        // own project ID rather than the projectId field.
        if (screens == null || screens.size() <= 0) {
            return;
        }

        Screen screen = screens.get(currentItem);
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_ID", screen.getProjectId());
        intent.putExtra("INTENT_KEY_SCREEN_ID", screen.getId());
        startActivity(intent);
    }

    @OnClick(R.id.left_navigate_image_view)
    public void goBack() {

        if (mScreenViewPager.getCurrentItem() == 0) {
            return;
        }

        mScreenViewPager.setCurrentItem(mScreenViewPager.getCurrentItem() - 1);
    }

    @OnClick(R.id.right_navigate_image_view)
    public void next() {

        // Stops at the last page: with 4 pages, index 3 returns here instead of moving to 4.
        if (mScreenViewPager.getCurrentItem() == pagerAdapter.getCount() - 1) {
            return;
        }

        mScreenViewPager.setCurrentItem(mScreenViewPager.getCurrentItem() + 1);
    }

    private List<ScreenPageItem> loadScreenPages() {

        List<ScreenPageItem> items = new ArrayList<>();

        // Each screen becomes exactly one page item. Page order is the order of the screens list
        // after ScreenUploader.arrangeByGroups has been given both lists.
        List<ScreenGroup> screenGroups = ScreenGroupManager.getScreenGroups(projectId, appContext);
        List<Screen> screens = ScreenManager.getScreens(projectId, appContext);
        ScreenUploader.arrangeByGroups(screens, screenGroups);
        for (Screen screen : screens) {
            items.add(new ScreenPageItem(screen));
        }

        return items;
    }

    private void updateLeftArrow(int currentItem) {

        if (currentItem == 0) {
            mLeftNavigateImageView.setVisibility(View.INVISIBLE);
        } else {
            mLeftNavigateImageView.setVisibility(View.VISIBLE);
        }
    }

    final void updateRightArrow(int currentItem) {

        // With a single page, index 0 is both first and last, so both arrows are hidden.
        if (currentItem == pagerAdapter.getCount() - 1) {
            mRightNavigateImageView.setVisibility(View.INVISIBLE);
        } else {
            mRightNavigateImageView.setVisibility(View.VISIBLE);
        }
    }

    final void updateTitle() {

        // Leaves the title unchanged when screenIndex is out of range, for example an intent index
        // of 5 with only 3 screens loaded.
        if (screenIndex < 0 || screenIndex >= pagerAdapter.pageItems.size()) {
            return;
        }
        Screen screen = pagerAdapter.pageItems.get(screenIndex).screen;
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(screen.getName());
        }
    }

    private Screen getCurrentScreen() {

        int currentItem = mScreenViewPager.getCurrentItem();
        return pagerAdapter.getScreens().get(currentItem);
    }
}
