/*
 * Edits the gestures of one transition as pages of a non-swipeable ViewPager, one tab per gesture,
 * up to four. onCreate reads project, screen and transition ids from the launching intent, loads
 * screens and gestures, and builds a GesturePagerAdapter through createPagerAdapter. Adding or
 * deleting a gesture changes the gesture list, tears down every page of the old adapter, installs
 * a fresh adapter and resets currentPosition. That field is shared by the page listener, the
 * delete listener and addGesture. New gestures are saved through TransitionManager when added, and
 * a failed save removes the page again.
 */
package com.zalrora.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.android.common.view.SlidingTabLayout;
import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.R;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.GestureType;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.util.ScreenUploader;
import com.zalrora.android.util.TransitionEffect;
import com.zalrora.android.manager.ScreenGroupManager;
import com.zalrora.android.manager.ScreenManager;
import com.zalrora.android.manager.TransitionManager;
import com.zalrora.android.model.ormlite.Gesture;
import com.zalrora.android.model.ormlite.Screen;
import com.zalrora.android.model.ormlite.ScreenGroup;
import com.zalrora.android.ui.fragment.GestureFragment;
import com.zalrora.android.ui.view.SwipeControllableViewPager;
import com.zalrora.android.ui.widget.GesturePagerAdapter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * MultiGesturesActivity is the screen where you can edit multiple gestures.
 */
public class MultiGesturesActivity extends BaseActivity {
    private static final String TAG = MultiGesturesActivity.class.getSimpleName();

    @BindView(R.id.sliding_tabs)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.view_pager)
    SwipeControllableViewPager mViewPager;
    private GesturePagerAdapter pagerAdapter;
    /**
     * Holds all project screens as ordered by ScreenUploader.arrangeScreens in onCreate; every
     * adapter built later receives this list.
     */
    private List<Screen> screens;
    /**
     * Holds the at most four enabled gestures chosen in onCreate.
     */
    private List<Gesture> gestures;
    /**
     * Index of the selected page. The delete listener reads it to choose which gesture to remove,
     * and it is rewritten after each add, delete or page change.
     */
    private int currentPosition;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;

            // When a page is selected, its fragment's gesture type chooser is emptied and rebuilt
            // from the types taken across all pages.
            List<GestureType> takenTypes = pagerAdapter.getGestureTypes();
            GestureFragment fragment = pagerAdapter.fragments.get(position);
            fragment.gestureTypeContainer.removeAllViews();
            fragment.usedGestureTypes = takenTypes;
            fragment.refreshGestureTypes();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Keeps the selected tab's icon in step with the gesture type chosen in that tab's fragment.
     */
    private GestureFragment.OnTabIconListener tabIconListener = new GestureFragment.OnTabIconListener() {
        @Override
        public void onGestureTypeChanged(GestureType gestureType) {
            mSlidingTabLayout.setCurrentTabIcon(gestureType.iconResId);
        }
    };
    private GestureFragment.OnTabActionListener tabActionListener = new GestureFragment.OnTabActionListener() {
        @Override
        public void onDeleteGesture() {
            // previousPage holds the page count before removal and is used below to pick the new
            // position.
            List<Gesture> currentGestures = pagerAdapter.getGestures();
            int previousPage = currentGestures.size();
            // With more than one gesture only the page is removed. With one gesture, the else
            // branch deletes the gesture itself through TransitionManager.
            if (currentGestures.size() > 1) {
                currentGestures.remove(currentPosition);
                final List<Screen> screens = MultiGesturesActivity.this.screens;

                // Remove old pages from ViewPager
                GesturePagerAdapter oldAdapter = pagerAdapter;
                SwipeControllableViewPager viewPager = mViewPager;
                // Each old page is fetched with instantiateItem and then destroyed, so its
                // fragment leaves the pager before the new adapter is set. Any failure is rethrown
                // unchecked as ProttRuntimeException.
                for (int i = 0, count = oldAdapter.getCount(); i < count; ++i) {
                    try {
                        Object object = oldAdapter.instantiateItem(viewPager, i);
                        if (object != null) {
                            oldAdapter.destroyItem(viewPager, i, object);
                        }
                    } catch (Exception ex) {
                        throw new ProttRuntimeException(ex);
                    }
                }

                // Create a new adapter
                pagerAdapter = createPagerAdapter(screens, currentGestures, tabIconListener, tabActionListener);
                mViewPager.setAdapter(pagerAdapter);

                mSlidingTabLayout.setViewPager(mViewPager);
                pagerAdapter.notifyDataSetChanged();

                // The tab strip is hidden when one page is left. Otherwise, a removed position 3
                // becomes 2, and a removed position 2 becomes previousPage minus 2: 2 when there
                // were four pages, 1 when there were three. Positions 0 and 1 are kept.
                if (currentGestures.size() == 1) {
                    mSlidingTabLayout.setVisibility(View.GONE);
                    currentPosition = 0;
                } else {
                    mSlidingTabLayout.setVisibility(View.VISIBLE);
                    if (currentPosition == 3) {
                        currentPosition--;
                    } else if (currentPosition > 1) {
                        currentPosition = previousPage - currentPosition;
                    }
                    mViewPager.setCurrentItem(currentPosition, false);
                }

                // The menu is rebuilt so the add action reappears, since fewer than four pages now
                // remain.
                invalidateOptionsMenu();
            } else {
                Gesture deletedGesture = currentGestures.get(0);
                TransitionManager.deleteGesture(deletedGesture, new Observer() {
                    @Override
                    public void onCompleted() {
                        // Result code 3 is returned to the caller after the only gesture has been
                        // deleted.
                        setResult(3);
                        finish();
                    }

                    @Override
                    public void onError(Throwable error) {
                        // Nothing changes locally on failure; only a toast is shown.
                        Toast.makeText(appContext, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Object o) {
                    }
                }, appContext);
            }
        }
    };
    /**
     * Set at the start of onCreate; used for manager calls, toasts and the tutorial check.
     */
    Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_gestures);
        ButterKnife.bind(this);

        appContext = getApplicationContext();
        Intent intent = getIntent();

        // Each of the three intent ids is required. A missing one shows a toast and finishes
        // before the pager is set up.
        String projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
        if (TextUtils.isEmpty(projectId)) {
            showErrorAndFinish(R.string.error_no_project_id_found);
            return;
        }

        String screenId = intent.getStringExtra("INTENT_KEY_SCREEN_ID");
        if (TextUtils.isEmpty(screenId)) {
            showErrorAndFinish(R.string.error_no_screen_id_found);
            return;
        }

        // The current screen's group id is found by matching the screen id and passed, with all
        // groups and the full screen list, to ScreenUploader.arrangeScreens. It stays null when no
        // screen matches.
        List<Screen> allScreens = ScreenManager.getScreens(projectId, appContext);
        // Find current Screen Group ID
        String screenGroupId = null;
        for (Screen iterScreen : allScreens) {
            if (TextUtils.equals(iterScreen.getId(), screenId)) {
                screenGroupId = iterScreen.getScreenGroupId();
                break;
            }
        }

        List<ScreenGroup> groups = ScreenGroupManager.getScreenGroups(projectId, appContext);
        ScreenUploader.arrangeScreens(allScreens, screenGroupId, groups);

        String transitionId = intent.getStringExtra("INTENT_KEY_TRANSITION_ID");
        if (TextUtils.isEmpty(transitionId)) {
            showErrorAndFinish(R.string.error_no_transition_id_found);
            return;
        }

        screens = allScreens;
        // A null list means loading failed and showErrorAndFinish already ran, so setup stops
        // here.
        List<Gesture> allGestures = loadGestures(projectId, screenId, transitionId);
        if (allGestures == null) {
            return;
        }
        // Keep only the first 4 enabled gestures for displaying
        List<Gesture> gestures = new ArrayList<>(4);
        // Disabled gestures are skipped and the loop stops at four. For example, six gestures with
        // the second disabled yield the first, third, fourth and fifth.
        for (int i = 0; i < allGestures.size(); ++i) {
            Gesture gesture = allGestures.get(i);
            if (gesture.isEnable()) {
                gestures.add(gesture);
            }
            if (gestures.size() == 4) {
                break;
            }
        }
        this.gestures = gestures;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mViewPager.setVisibility(View.VISIBLE);
        // With swiping off, pages change only through the tabs or code. The offscreen limit of 4
        // keeps every page's fragment alive.
        mViewPager.setSwipeEnabled(false);
        mViewPager.setOffscreenPageLimit(4);

        pagerAdapter = createPagerAdapter(screens, gestures, tabIconListener, tabActionListener);
        mViewPager.setAdapter(pagerAdapter);

        mSlidingTabLayout.setVisibility(gestures.size() == 1 ? View.GONE : View.VISIBLE);
        mSlidingTabLayout.setFixedTabsEnabled(true);
        mSlidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(MultiGesturesActivity.this, R.color.accent_yellow_dark));
        mSlidingTabLayout.a();
        mSlidingTabLayout.setViewPager(mViewPager);
        mSlidingTabLayout.setOnPageChangeListener(pageChangeListener);
        // currentPosition starts at the first page, and that page's gesture type sets the initial
        // tab icon.
        currentPosition = 0;
        GestureType gestureType = GestureType.fromName(gestures.get(currentPosition).getName());
        mSlidingTabLayout.setCurrentTabIcon(gestureType.iconResId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_multi_gestures, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem addItem = menu.findItem(R.id.action_add);
        // The add action is offered only while fewer than four pages exist, matching the limit
        // checked in addGesture.
        addItem.setVisible(pagerAdapter.getCount() < 4);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == R.id.action_add) {

            /*
            Show multi gestures tutorial dialog if it's the first time.
             */
            Context context = getApplicationContext();
            // On first use the tutorial dialog is shown, and addGesture waits for its OK button.
            // The shown flag is stored at once, so closing the dialog another way adds nothing but
            // still suppresses the tutorial next time.
            if (AppConfig.shouldShowMultiGesturesTutorial(appContext)) {
                final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_multi_gestures_tutorial, null);
                final AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).show();
                Button okayButton = (Button) dialogView.findViewById(R.id.button_ok);
                okayButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                addGesture();
                            }
                        }
                );
                AppConfig.setMultiGesturesTutorialShown(context);
            } else {
                addGesture();
            }

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Only closes the screen; added gestures are persisted in addGesture through
     * TransitionManager.saveGesture.
     */
    @OnClick(R.id.save_button)
    public void saveGestures() {
        finish();
    }

    /**
     * Add a gesture page
     */
    final void addGesture() {
        // The progress dialog is shown before the size check, so the final else branch must
        // dismiss it.
        ProgressDialogs.show(R.string.message_updating, this);

        List<Gesture> currentGestures = pagerAdapter.getGestures();
        if (currentGestures.size() != 4) {
            // Project, screen and transition ids are copied from the first existing gesture. The
            // new gesture navigates to that gesture's own screen with no effect.
            Gesture anyGesture = currentGestures.get(0);

            // Find an available gesture type for new gesture
            List<GestureType> takenTypes = pagerAdapter.getGestureTypes();
            // This picks the first GestureType, in declaration order, whose gestureName no page
            // uses. For example, if the first two types are taken, the third is chosen.
            GestureType selectedType = null;
            for (GestureType type : GestureType.values()) {
                boolean isTaken = false;
                for (GestureType takenType : takenTypes) {
                    if (type.gestureName.equals(takenType.gestureName)) {
                        isTaken = true;
                        break;
                    }
                }
                if (!isTaken) {
                    selectedType = type;
                    break;
                }
            }

            final Gesture newGesture = new Gesture();
            newGesture.setProjectId(anyGesture.getProjectId());
            newGesture.setScreenId(anyGesture.getScreenId());
            newGesture.setTransitionId(anyGesture.getTransitionId());
            newGesture.setEnable(true);
            newGesture.setName(selectedType.gestureName);
            newGesture.setEffect(TransitionEffect.NONE.value);
            newGesture.setNavigateToId(anyGesture.getScreenId());
            newGesture.setType("navigate");
            currentGestures.add(newGesture);

            // Refresh the pages after a delay of 100 ms
            final List<Gesture> gestures = currentGestures;
            // The rebuild runs 100 ms later through a Handler on this thread. It tears down the
            // old pages, builds an adapter on the extended list and moves to the new gesture's
            // page.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clear and refresh GesturePagerAdapter with new data
                    GesturePagerAdapter oldAdapter = pagerAdapter;
                    SwipeControllableViewPager viewPager = mViewPager;
                    for (int i = 0, count = oldAdapter.getCount(); i < count; ++i) {
                        try {
                            Object object = oldAdapter.instantiateItem(viewPager, i);
                            if (object != null) {
                                oldAdapter.destroyItem(viewPager, i, object);
                            }
                        } catch (Exception ex) {
                            throw new ProttRuntimeException(ex);
                        }
                    }

                    pagerAdapter = createPagerAdapter(screens, gestures, tabIconListener, tabActionListener);
                    mViewPager.setAdapter(pagerAdapter);
                    mSlidingTabLayout.setViewPager(mViewPager);
                    pagerAdapter.notifyDataSetChanged();

                    // The new gesture is last, so with three pages before adding, the position
                    // becomes 3.
                    currentPosition = gestures.size() - 1;
                    mViewPager.setCurrentItem(currentPosition, false);
                    invalidateOptionsMenu();

                    // Show TabLayout and animate the current tab icon
                    mSlidingTabLayout.setVisibility(View.VISIBLE);
                    SlidingTabLayout tabLayout = mSlidingTabLayout;
                    ImageView currentTabIconView = tabLayout.getCurrentTabIconView();
                    if (currentTabIconView != null) {
                        // The layout's a field caches the tab animation, which is loaded on first
                        // use.
                        if (tabLayout.a == null) {
                            tabLayout.a = AnimationUtils.loadAnimation(tabLayout.getContext(), R.anim.gesture_tab_on);
                        }
                        currentTabIconView.startAnimation(tabLayout.a);
                    }
                }
            }, 100);

            // The save runs alongside the delayed rebuild. Its observer only dismisses the
            // progress dialog, or on error removes the unsaved page.
            TransitionManager.saveGesture(newGesture, new Observer() {
                @Override
                public void onNext(Object o) {
                }

                @Override
                public void onCompleted() {
                    ProgressDialogs.dismiss();
                }

                @Override
                public void onError(Throwable throwable) {
                    ProgressDialogs.dismiss();
                    Toast.makeText(appContext, R.string.error_unexpected, Toast.LENGTH_SHORT).show();
                    // The failed gesture's index is made current so onDeleteGesture removes that
                    // page. An index of -1 means the gesture is no longer in the list, and nothing
                    // is done.
                    int index = gestures.indexOf(newGesture);
                    if (index >= 0) {
                        currentPosition = index;
                        tabActionListener.onDeleteGesture();
                    }
                }
            }, appContext);
        } else {
            // The list already holds four gestures, so only the dialog opened above is closed.
            ProgressDialogs.dismiss();
        }
    }

    // =============================================================================================
    // Private Methods
    // =============================================================================================

    /**
     * Loads the gestures of a transition.
     *
     * @return Gesture list if OK, null otherwise
     */
    private List<Gesture> loadGestures(String projectId, String currentScreenId, String transitionId) {
        // On SQLException the error toast is shown and the activity finishes; null is returned so
        // onCreate stops.
        List<Gesture> result = null;

        try {
            result = TransitionManager.getGestures(projectId, currentScreenId, transitionId, appContext);
        } catch (SQLException e) {
            e.getMessage();
            showErrorAndFinish(R.string.error_unexpected);
        }

        return result;
    }

    /**
     * Create a PagerAdapter for ViewPager
     *
     * @param fragmentTabIconListener GestureFragmentTab listener for changing icon
     * @param fragmentTabActionListener GestureFragmentTab listener for deleting a gesture
     * @return PagerAdapter
     */
    private GesturePagerAdapter createPagerAdapter(List<Screen> screens, List<Gesture> gestures,
                                                   GestureFragment.OnTabIconListener fragmentTabIconListener,
                                                   GestureFragment.OnTabActionListener fragmentTabActionListener) {
        // The gesture list is attached by reference and the adapter's fragment list is emptied
        // before the adapter is returned.
        GesturePagerAdapter pagerAdapter = new GesturePagerAdapter(getSupportFragmentManager(), screens, fragmentTabIconListener, fragmentTabActionListener);
        pagerAdapter.gestures = gestures;
        pagerAdapter.fragments.clear();

        return pagerAdapter;
    }

    /**
     * Used for every setup failure in onCreate, including a failed gesture load.
     */
    private void showErrorAndFinish(int stringResourceId) {
        Toast.makeText(getApplicationContext(), stringResourceId, Toast.LENGTH_SHORT).show();
        finish();
    }
}
