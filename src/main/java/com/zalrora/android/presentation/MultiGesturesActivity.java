/*
 * Lets the user edit up to four enabled gestures of one transition, each on its own page behind a
 * tab strip. onCreate reads the project, screen and transition ids from the intent, finishing with
 * a toast when any is missing. It loads the project's screens, gives each one the project's
 * device, sorts them by the current screen's group, and loads the enabled gestures into a
 * non-swipeable ViewPager. The add menu item creates a gesture of the first unused type, rebuilds
 * the pager after a short delay and updates the transition through TransitionManager. Gesture
 * fragments reach the activity through the FragmentEventObserver methods. Back and the save button
 * report the stored gestures to analytics.
 */
package com.zalrora.android.presentation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.support.AppHelper;
import app.listener.BaseLogoutActivity;
import app.listener.MultiGesturesDialogClickListener;
import app.listener.MultiGesturesTransitionObserver;
import app.ui.handlers.GestureFragmentPagerAdapter;
import app.support.DialogUtils;
import app.support.GestureType;
import app.support.ScreenSorter;
import app.tracking.ActivityListener;
import app.tracking.CompositeAnalyticsService;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.android.common.view.SlidingTabLayout;
import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.db.ormlite.GestureDao;
import com.zalrora.android.data.repository.db.ormlite.ProjectDao;
import com.zalrora.android.data.repository.db.ormlite.ScreenDao;
import com.zalrora.android.data.repository.db.ormlite.ScreenGroupDao;
import com.zalrora.android.domain.model.Gesture;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenGroup;
import com.zalrora.android.manager.TransitionManager;
import com.zalrora.android.presentation.fragment.GestureFragment;
import com.zalrora.android.presentation.view.SwipeControllableViewPager;

import androidx.appcompat.app.AlertDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import timber.log.Timber;

public class MultiGesturesActivity extends BaseLogoutActivity implements GestureFragment.FragmentEventObserver {
  /**
   * Both views are assigned by ButterKnife.bind in onCreate, before any other use.
   */
  @BindView(R.id.sliding_tabs) public SlidingTabLayout mSlidingTabLayout;
  @BindView(R.id.view_pager) public SwipeControllableViewPager mViewPager;

  public Context appContext;
  public List<Gesture> gestures;
  public List<Screen> screens;
  public GestureFragmentPagerAdapter gesturePagerAdapter;
  /**
   * The three ids are copied from the intent in onCreate. loadEnabledGestures reads them and
   * returns an empty list while any of them is empty.
   */
  public String projectId;
  public String screenId;
  public String transitionId;
  /**
   * Index of the selected page. It starts at 0, and onPageSelected and addGesture update it.
   */
  public int currentPage;


  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_multi_gestures);
    ButterKnife.bind(this, getWindow().getDecorView());

    appContext = getApplicationContext();

    // A missing extra and an empty value lead to the same error. Each failure returns right away,
    // because finish does not stop the rest of onCreate.
    if (!getIntent().hasExtra("INTENT_KEY_PROJECT_ID")) {
      showErrorAndFinish(R.string.error_no_project_id_found);
      return;
    }
    String projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
    if (TextUtils.isEmpty(projectId)) {
      showErrorAndFinish(R.string.error_no_project_id_found);
      return;
    }
    this.projectId = projectId;

    // getStringExtra gives null when the extra is absent, and TextUtils.isEmpty treats null as
    // empty, so one check covers both cases.
    String screenId = getIntent().getStringExtra("INTENT_KEY_SCREEN_ID");
    if (TextUtils.isEmpty(screenId)) {
      showErrorAndFinish(R.string.error_no_screen_id_found);
      return;
    }
    this.screenId = screenId;

    // Load the project's screens with the project's device
    List<Screen> projectScreens;
    // A database error is logged and rethrown as an unchecked ProttRuntimeException, so onCreate
    // goes no further.
    try {
      ProjectDao projectDao = new ProjectDao(appContext);
      ScreenDao screenDao = new ScreenDao(appContext);
      Project project = projectDao.find(this.projectId);
      projectScreens = screenDao.findScreens(this.projectId);
      // Each screen takes the project's device. If the project or its screen list is not found, no
      // screen is changed.
      if (project != null && projectScreens != null) {
        for (Screen screen : projectScreens) {
          screen.setDevice(project.getDevice());
        }
      }
    } catch (SQLException e) {
      Timber.e(e);
      throw new ProttRuntimeException(e);
    }
    // this.screens is the same list object, so the sort below reorders it in place. getScreens
    // later returns that sorted list.
    this.screens = projectScreens;

    // Sort the screens by the screen group of the current screen
    String screenGroupId = null;
    // Finds the group of the screen being edited. If no screen matches, screenGroupId stays null
    // and is passed to the comparator as null.
    for (Screen screen : projectScreens) {
      if (TextUtils.equals(screen.getId(), this.screenId)) {
        screenGroupId = screen.getScreenGroupId();
        break;
      }
    }
    List<ScreenGroup> screenGroups;
    try {
      screenGroups = new ScreenGroupDao(appContext).findScreenGroups(this.projectId);
    } catch (SQLException e) {
      Timber.e(e);
      throw new ProttRuntimeException(e);
    }
    Collections.sort(this.screens, new ScreenSorter.GroupScreenComparator(screenGroupId, screenGroups));

    // Must be stored before loadEnabledGestures runs, which happens next.
    final String transitionId = getIntent().getStringExtra("INTENT_KEY_TRANSITION_ID");
    if (TextUtils.isEmpty(transitionId)) {
      showErrorAndFinish(R.string.error_no_transition_id_found);
      return;
    }
    this.transitionId = transitionId;

    gestures = loadEnabledGestures();
    Timber.d("Enabled gesture count :%s", gestures.size());

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);

    if (gestures != null && !gestures.isEmpty()) {
      mViewPager.setVisibility(View.VISIBLE);
      // Disable swiping between pages in the ViewPager
      mViewPager.setSwipeEnabled(false);
      // Preserve all gesture fragments
      mViewPager.setOffscreenPageLimit(4);
      // Initialize custom pager adapter
      GestureFragmentPagerAdapter adapter = new GestureFragmentPagerAdapter(getSupportFragmentManager());
      // The loaded list becomes the adapter's data, and its fragment list is cleared, the same
      // setup refreshAdapter uses later.
      adapter.gestures = gestures;
      adapter.fragments.clear();
      gesturePagerAdapter = adapter;
      mViewPager.setAdapter(gesturePagerAdapter);

      // To hide tabs if only one gesture is enabled
      mSlidingTabLayout.setVisibility(gestures.size() == 1 ? View.GONE : View.VISIBLE);
      // Tabs are separated with same width
      mSlidingTabLayout.setFixedTabsEnabled(true);
      mSlidingTabLayout.setSelectedIndicatorColors(ContextCompat.getColor(this, R.color.accent_yellow_dark));
      // Custom tab view showing an icon
      mSlidingTabLayout.tabViewLayoutId = R.layout.view_sliding_tab;
      mSlidingTabLayout.tabViewTextViewId = 0;
      mSlidingTabLayout.tabViewIconViewId = R.id.icon_image_view;
      mSlidingTabLayout.setViewPager(mViewPager);
      mSlidingTabLayout.setOnPageChangeListener(pageChangeListener);
      // The first page is selected at start, and its tab gets the "on" icon of the first gesture's
      // type directly.
      currentPage = 0;
      GestureType gestureType = GestureType.fromName(gestures.get(0).getName());
      mSlidingTabLayout.setCurrentTabIcon(gestureType.tabIconOnRes);
    }

    // Nothing to edit without an enabled gesture
    if (gestures.isEmpty()) {
      // The pager setup above was skipped for an empty list, and the screen closes here.
      showErrorAndFinish(R.string.error_unexpected);
    }
  }

  /**
   * Callers must return right after this, since finish only schedules the close.
   */
  public final void showErrorAndFinish(int resource) {
    Toast.makeText(getApplicationContext(), resource, Toast.LENGTH_SHORT).show();
    finish();
  }

  /**
   * Loads up to four enabled gestures of the current transition from the database.
   *
   * @return List of gestures
   */
  public final List<Gesture> loadEnabledGestures() {
    // Sized for the limit of four gestures enforced in the loop below.
    List<Gesture> gestureList = new ArrayList<>(4);
    if (!TextUtils.isEmpty(projectId)
        && !TextUtils.isEmpty(screenId)
        && !TextUtils.isEmpty(transitionId)) {
      List<Gesture> gesturesInTransaction = new ArrayList<>();
      try {
        GestureDao dao = new GestureDao(appContext);
        // On a database error this also starts finishing the screen, and the loop below runs over
        // an empty list.
        gesturesInTransaction.addAll(dao.find(projectId, screenId, transitionId));
      } catch (SQLException e) {
        Timber.e(e);
        showErrorAndFinish(R.string.error_unexpected);
      }
      // Disabled gestures are skipped, and the loop stops at the fourth enabled one. For example,
      // with six stored gestures where only the second is disabled, the first, third, fourth and
      // fifth are returned.
      for (int i = 0; i < gesturesInTransaction.size(); i++) {
        Gesture gesture = gesturesInTransaction.get(i);
        if (gesture.isEnable()) {
          gestureList.add(gesture);
        }
        if (gestureList.size() == 4) {
          break;
        }
      }
    }
    return gestureList;
  }

  /**
   * When a tab is selected, this records the page and rebuilds the gesture icons of that page's
   * fragment from the current gesture types.
   */
  public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    @Override public void onPageSelected(int position) {
      currentPage = position;
      List<GestureType> gestureFragmentItems =
          gesturePagerAdapter.getGestureFragmentItems();
      // Update icons of the selected tab
      GestureFragment selectedGestureFragment;
      // The adapter's fragment list can hold fewer entries than there are pages, so a position
      // past its end yields no fragment and no icon update.
      if (gesturePagerAdapter.fragments.size() <= position) {
        selectedGestureFragment = null;
      } else {
        selectedGestureFragment = gesturePagerAdapter.fragments.get(position);
      }
      if (selectedGestureFragment != null && !selectedGestureFragment.isDetached()) {
        // Clear and re-populate the gesture icon container
        selectedGestureFragment.mGestureIconLayout.removeAllViews();
        selectedGestureFragment.enabledGestures=gestureFragmentItems;
        selectedGestureFragment.populateGestureIcons();
      }
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override public void onPageScrollStateChanged(int state) {
    }
  };

  /**
   * Each call builds a new GestureTabHost bound to this activity.
   */
  @Override public GestureFragment.TabHost getTabHost() {
    return new GestureTabHost();
  }

  /**
   * Lets the gesture pages reach the tab strip of this activity.
   */
  public class GestureTabHost implements GestureFragment.TabHost {
    /**
     * Reference to the enclosing activity, made available through the host.
     */
    public final MultiGesturesActivity activity = MultiGesturesActivity.this;
  }

  @Override public GestureFragment.ToolbarHost getToolbarHost() {
    // Each call returns a new anonymous ToolbarHost that adds nothing of its own.
    return new GestureFragment.ToolbarHost() {
    };
  }

  /**
   * Returns the same list that onCreate sorted by screen group.
   */
  @Override public List<Screen> getScreens() {
    return screens;
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_multi_gestures, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if(item.getItemId()==R.id.action_add){
      SharedPreferences defaultSharedPreferences =
              PreferenceManager.getDefaultSharedPreferences(appContext);
      // The flag defaults to true and is set to false before the dialog appears, so the tutorial
      // shows at most once, even if the dialog is never confirmed. In that branch, addGesture is
      // not called here; the dialog's OK button is handled by MultiGesturesDialogClickListener.
      boolean showTutorial =
              defaultSharedPreferences.getBoolean("PROTT_MULTI_GESTURES_TUTORIAL", true);
      if (showTutorial) {
        Context context = getApplicationContext();
        View dialogContent = LayoutInflater.from(context)
                .inflate(R.layout.dialog_multi_gestures_tutorial, null);
        AppHelper.putBoolean("PROTT_MULTI_GESTURES_TUTORIAL", false, context);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogContent);
        AlertDialog dialog = builder.show();

        Button okButton = dialogContent.findViewById(R.id.button_ok);
        okButton.setOnClickListener(new MultiGesturesDialogClickListener(this, dialog));
      } else {
        addGesture();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Adds one gesture. It works on a copy of the adapter's list, appends a default gesture, and
   * after 100 ms swaps in a rebuilt adapter and selects the new last page. Meanwhile it sends the
   * new gesture to TransitionManager with a MultiGesturesTransitionObserver. For example, with two
   * gestures the list grows to three and page 2 is selected.
   */
  public final void addGesture() {
    DialogUtils.showProgress(R.string.message_updating, this);
    for (ActivityListener listener : AppHelper.getAnalytics(this).services) {
      listener.onCreateMultiGesture();
    }
    // Copied so the adapter keeps its old list until refreshAdapter swaps in the new one.
    List<Gesture> modifiedGestures = new ArrayList<>(gesturePagerAdapter.gestures);
    // If there are 4 gestures, we don't need to add
    if (modifiedGestures.size()==4) {
      // Already at the limit of four, so only the progress dialog is dismissed.
      DialogUtils.dismissProgress();
      return;
    }
    // The same list object as modifiedGestures, so it also holds the appended gesture when the
    // delayed task runs.
    final List<Gesture> finalList = modifiedGestures;
    // Create gesture with default values
    Gesture createdGesture =
        createGesture(modifiedGestures.get(0), gesturePagerAdapter.getGestureFragmentItems());
    modifiedGestures.add(createdGesture);

    // To reflect changes immediately, rebuilding pager here
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        // To reflect changes immediately, rebuilding pager here
        refreshAdapter(MultiGesturesActivity.this, finalList);
        // After change of visible tabs, update current page#
        currentPage = finalList.size()-1;
        // Selects the last page, which holds the gesture just added.
        mViewPager.setCurrentItem(currentPage, false);
        // Re-runs onPrepareOptionsMenu, which hides the add item once the pager holds four pages.
        invalidateOptionsMenu();
        // The tabs were hidden when only one gesture existed; after an add there are at least two.
        mSlidingTabLayout.setVisibility(View.VISIBLE);
        // Refresh the tabs
        mSlidingTabLayout.refreshTabs();
      }
    }, 100L);

    // Update created transition
    MultiGesturesTransitionObserver
            observer = new MultiGesturesTransitionObserver(this);
    TransitionManager.updateTransitionFromGesture(createdGesture, observer, appContext);
  }

  /**
   * For each position of the current adapter, it instantiates the page and then destroys it, so
   * every old page is released before the adapter is replaced. Any failure is rethrown as
   * ProttRuntimeException. A fresh adapter with the given list then replaces the old one, and the
   * tab strip is bound again so it reads the new page count.
   */
  public static void refreshAdapter(MultiGesturesActivity fragmentActivity, List<Gesture> list) {
    GestureFragmentPagerAdapter adapter = fragmentActivity.gesturePagerAdapter;
    SwipeControllableViewPager pager = fragmentActivity.mViewPager;
    int count = adapter.getCount();
    for (int i = 0; i < count; i++) {
      try {
        adapter.destroyItem(pager, i, adapter.instantiateItem(pager, i));
      } catch (Exception e) {
        throw new ProttRuntimeException(e);
      }
    }
    // Start update by creating another adapter
    GestureFragmentPagerAdapter newAdapter =
        new GestureFragmentPagerAdapter(fragmentActivity.getSupportFragmentManager());
    newAdapter.gestures = list;
    newAdapter.fragments.clear();
    fragmentActivity.gesturePagerAdapter = newAdapter;
    // Rebinding view pager with new adapter
    fragmentActivity.mViewPager.setAdapter(newAdapter);
    // Rebind the tabs to the view pager
    fragmentActivity.mSlidingTabLayout.setViewPager(fragmentActivity.mViewPager);
    // Notify new adapter with changed content
    fragmentActivity.gesturePagerAdapter.notifyDataSetChanged();
  }

  /**
   * Creates a gesture with default values for the same transition, using the first unused gesture type.
   *
   * @return Created gesture
   */
  private Gesture createGesture(Gesture base, List<GestureType> existingGestureTypes) {
    String projectId = base.getProjectId();
    String screenId = base.getScreenId();
    String transitionId = base.getTransitionId();
    // The target is the gesture's own screen, so a new gesture first navigates to the screen it
    // belongs to.
    String navigateToId = base.getScreenId();

    GestureType nextType = null;
    // Create gesture
    Gesture gesture = new Gesture();
    gesture.setProjectId(projectId);
    gesture.setScreenId(screenId);
    gesture.setTransitionId(transitionId);
    gesture.setEnable(true);
    // Find next name
    for (GestureType gestureType : GestureType.values()) {
      boolean isUsed = false;
      for (GestureType existingGestureType : existingGestureTypes) {
        // Already used
        if (gestureType.key.equals(existingGestureType.key)) {
          isUsed = true;
          break;
        }
      }
      if (!isUsed) {
        nextType = gestureType;
        break;
      }
    }
    gesture.setName(nextType.key);
    // New gestures start with effect "none" and type "navigate".
    gesture.setEffect("none");
    gesture.setNavigateToId(navigateToId);
    gesture.setType("navigate");
    return gesture;
  }

  @Override public boolean onPrepareOptionsMenu(Menu menu) {
    MenuItem addItem = menu.findItem(R.id.action_add);
    if (gesturePagerAdapter != null) {
      // The add item is shown only while there are fewer than four pages. Before the adapter
      // exists, the menu's default visibility is kept.
      addItem.setVisible(gesturePagerAdapter.getCount() < 4);
    }
    return true;
  }

  /**
   * Reports the enabled gestures to analytics.
   */
  public final void persistGestures() {
    // Writes nothing. It reloads the enabled gestures from the database and reports each one's
    // name and effect to analytics.
    List<Gesture> gestures = loadEnabledGestures();
    CompositeAnalyticsService analytics = AppHelper.getAnalytics(this);
    for (Gesture gesture : gestures) {
      analytics.onSettingGesture(gesture.getName(), gesture.getEffect());
    }
  }

  @Override public void onBackPressed() {
    // The gestures are reported before the default back handling closes the screen.
    persistGestures();
    super.onBackPressed();
  }
}
