/*
 * Shows one project as a three-tab pager (screens, activity, members) with a navigation drawer,
 * floating action buttons and an options menu whose contents depend on the project's edit rights
 * and the selected tab. onCreate looks the project up by the id in the launching intent and builds
 * everything; if no project is found it shows a message and finishes. Page changes drive which
 * buttons show, lazy loading of the second and third tabs and menu invalidation, while screen-list
 * events update the stored screen count and the play button. Child activities are started with
 * numeric request codes that onActivityResult matches, and back, up and the organization drawer
 * items leave through returnToMain.
 */
package com.zalrora.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.android.common.view.SlidingTabLayout;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.zalrora.android.R;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.DrawerHelper;
import com.zalrora.android.util.EventBus;
import com.zalrora.android.util.FabAnimator;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.util.ScreenUploader;
import com.zalrora.android.util.event.ScreenListEvent;
import com.zalrora.android.util.event.SwipeEnableEvent;
import com.zalrora.android.manager.AccountManager;
import com.zalrora.android.manager.OrganizationManager;
import com.zalrora.android.manager.ProjectManager;
import com.zalrora.android.model.ormlite.Project;
import com.zalrora.android.model.ormlite.Screen;
import com.zalrora.android.ui.fragment.MembersFragment;
import com.zalrora.android.ui.fragment.ScreensFragment;
import com.zalrora.android.ui.fragment.WebFragment;
import com.zalrora.android.ui.view.SwipeControllableViewPager;
import com.zalrora.android.ui.view.TabFragmentAdapter;
import com.zalrora.android.ui.widget.DrawerAdapter;
import com.squareup.otto.Subscribe;

import io.intercom.android.sdk.Intercom;

import java.util.ArrayList;
import java.util.List;

public class ProjectActivity extends BaseActivity
{
    private static final String TAG = ProjectActivity.class.getSimpleName();
    /**
     * Set only when a project is found; the listeners, menu code and result handling all read it,
     * so they rely on onCreate having reached that branch.
     */
    ProjectPagerAdapter pagerAdapter;
    SlidingTabLayout tabs;
    private SwipeControllableViewPager viewPager;
    /**
     * Index of the last tab selected, written by pageChangeListener and read by playListener and
     * onConfigurationChanged. Starts at 0, the screens tab.
     */
    private int currentPage = 0;
    /**
     * Taken from the launching intent's INTENT_KEY_PROJECT_ID extra and passed on to child
     * activities, the pager's fragments and the uploader.
     */
    private String projectId;
    /**
     * Replaced when request 19 returns OK and when a finished screen download changes the active
     * screen count; onResume reads a fresh copy but does not store it here.
     */
    private Project project;

    private DrawerLayout drawerLayout;
    private View drawerView;
    private ActionBarDrawerToggle drawerToggle;
    private ListView drawerList;

    /**
     * Expandable add menu holding the gallery and camera buttons; shown only to users who can
     * edit, gone otherwise.
     */
    FloatingActionsMenu addScreensFab;
    /**
     * Only one of playFab and reviewerPlayFab is looked up, chosen by project.canEdit(), so the
     * other stays null; the show and hide helpers null-check both.
     */
    private FloatingActionButton playFab;
    private FloatingActionButton reviewerPlayFab;
    private FloatingActionButton addMembersFab;
    /**
     * Scrim behind the expanded add menu; shown when the menu expands, and a tap on it collapses
     * the menu.
     */
    View fabBackground;
    /**
     * Application context used for manager lookups, uploads and the tab indicator colour, so those
     * calls do not take the activity itself.
     */
    private Context appContext;
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Re-binds the tab strip to the pager and restores the icon of currentPage, since this
        // runs when the activity handles the configuration change instead of being recreated.
        super.onConfigurationChanged(newConfig);
        tabs.setViewPager(viewPager);
        tabs.setCurrentTabIconIfNecessary(currentPage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        // Logs an analytics event on every creation, including recreation.
        Intercom.client().logEvent("page view project show");
        setContentView(R.layout.activity_project);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
        // May return null when no stored project has this id; the else branch then shows a message
        // and finishes without building any views.
        project = loadProject(projectId);

        if (project != null)
        {
            setSupportActionBar(toolbar);
            ActionBar ab = getSupportActionBar();
            if (ab != null)
            {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setTitle(project.getName());
            }
            // The adapter constructor reuses fragments already held by the fragment manager, so
            // after recreation the pager shows the restored fragments instead of new ones.
            pagerAdapter = new ProjectPagerAdapter(getSupportFragmentManager());
            viewPager = (SwipeControllableViewPager) findViewById(R.id.view_pager);
            viewPager.setSwipeEnabled(true);
            viewPager.setAdapter(pagerAdapter);
            // With three pages, a limit of 3 keeps every tab's fragment alive, so the loaded flags
            // and their content survive switching tabs.
            viewPager.setOffscreenPageLimit(3);
            viewPager.a(pageChangeListener);
            tabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
            tabs.setFixedTabsEnabled(true);
            tabs.a();
            tabs.setViewPager(viewPager);
            tabs.setSelectedIndicatorColors(ProgressDialogs.getTabIndicatorColor(appContext));
            tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageSelected(int selected)
                {
                    switch (selected)
                    {
                    case 1:
                    {
                        // The activity tab loads its page the first time it is shown
                        final WebFragment activityFragment = pagerAdapter.activityFragment;
                        // The loaded flag is set before loading starts, so selecting the tab
                        // again, even while the page is still loading, does not start a second
                        // load.
                        if (!activityFragment.loaded)
                        {
                            activityFragment.loaded = true;
                            activityFragment.progressView.setVisibility(View.VISIBLE);
                            activityFragment.webView.loadUrl(activityFragment.url, activityFragment.headers);
                        }
                        break;
                    }

                    case 2:
                    {
                        // The members tab loads its list the first time it is shown
                        final MembersFragment membersFragment = pagerAdapter.membersFragment;
                        if (!membersFragment.loaded)
                        {
                            membersFragment.loaded = true;
                            membersFragment.mProgressSpin.setVisibility(View.VISIBLE);
                            membersFragment.loadMembers(membersFragment.projectId);
                        }
                        break;
                    }
                    }
                    // Invalidating the menu rechecks which items are visible for the new tab, for
                    // example hiding edit screens away from the screens tab.
                    invalidateOptionsMenu();
                    tabs.setCurrentTabTextColor(selected);
                }

                @Override
                public void onPageScrolled(int i, float v, int i2)
                {
                }

                @Override
                public void onPageScrollStateChanged(int i)
                {
                }
            });
            // The pager starts on tab 0, so the screens icon is set as selected here.
            tabs.setCurrentTabIcon(R.drawable.ic_screens_on);
            drawerView = DrawerHelper.setUpDrawerView(this);
            loadAccountInfo();
            // Drawer entries come from the stored organizations; taps go to drawerItemListener.
            drawerList = DrawerHelper.setUpDrawerList(this, OrganizationManager.getOrganizations(appContext), drawerItemListener);
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.a();
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
            drawerLayout.a(drawerToggle);
            drawerLayout.a(new DrawerLayout.DrawerListener()
            {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset)
                {
                }

                @Override
                public void onDrawerOpened(View drawerView)
                {
                    // Swiping in the screens tab is off while the drawer is open or being dragged.
                    // It comes back when the drawer closes or settles idle while closed.
                    pagerAdapter.setScreensEnabled(false);
                    // Reloads the account header each time the drawer opens so it reflects the
                    // current account.
                    loadAccountInfo();
                }

                @Override
                public void onDrawerClosed(View drawerView)
                {
                    pagerAdapter.setScreensEnabled(true);
                }

                @Override
                public void onDrawerStateChanged(int newState)
                {
                    switch (newState)
                    {
                    case DrawerLayout.STATE_IDLE:
                        pagerAdapter.setScreensEnabled(!DrawerLayout.f(drawerView));
                        break;

                    case DrawerLayout.STATE_DRAGGING:
                        pagerAdapter.setScreensEnabled(false);
                        break;
                    }
                }
            });
            addScreensFab = (FloatingActionsMenu) findViewById(R.id.add_screens_fab);
            // Edit rights decide which button set is built: editors get the add menu and playFab,
            // others only reviewerPlayFab.
            if (project.canEdit())
            {
                playFab = (FloatingActionButton) findViewById(R.id.play_fab);
                // Starts invisible; showPlayFab reveals it once tab 0 has at least one screen.
                playFab.setVisibility(View.INVISIBLE);
                playFab.setOnClickListener(playListener);
                addScreensFab.setOnFloatingActionsMenuUpdateListener(fabMenuListener);

                final FloatingActionButton actionGallery = (FloatingActionButton) findViewById(R.id.action_gallery);
                actionGallery.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        collapseFabMenu();
                        // 15 and 16 are request codes; onActivityResult uploads the picked image
                        // for either one when the result is OK.
                        AppConfig.pickImageFromGallery(ProjectActivity.this, 15, 16);
                    }
                });
                final FloatingActionButton actionCamera = (FloatingActionButton) findViewById(R.id.action_camera);
                actionCamera.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        collapseFabMenu();
                        // The permission answer comes back through onRequestPermissionsResult,
                        // which hands it to CameraPermissionHelper as well.
                        CameraPermissionHelper.startCamera(ProjectActivity.this);
                    }
                });
                addScreensFab.setVisibility(View.VISIBLE);
                fabBackground = findViewById(R.id.fab_background);
                // Hidden until the menu expands; fabMenuListener and collapseFabMenu toggle it.
                fabBackground.setVisibility(View.GONE);
                fabBackground.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        fabBackground.setVisibility(View.GONE);
                        addScreensFab.collapse();
                    }
                });
            }
            else
            {
                addScreensFab.setVisibility(View.GONE);  //There is no permisions to upload screens
                reviewerPlayFab = (FloatingActionButton) findViewById(R.id.play_for_reviewer_fab);
                reviewerPlayFab.setVisibility(View.INVISIBLE);
                reviewerPlayFab.setOnClickListener(playListener);
            }
            addMembersFab = (FloatingActionButton) findViewById(R.id.add_members_fab);
            // Hidden at start for everyone; pageChangeListener shows it only on the members tab
            // and only when canOwnerEdit.
            addMembersFab.setVisibility(View.INVISIBLE);
            // Without owner edit rights no click listener is attached, and pageChangeListener
            // never shows the button.
            if (project.canOwnerEdit())
            {
                addMembersFab.setOnClickListener(addMembersListener);
            }

        }
        else
        {
            // Nothing else was set up, so the activity closes straight away.
            Toast.makeText(this, R.string.error_no_project_found, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Called before acting on a drawer item and from back handling.
     */
    private void closeDrawer()
    {
        drawerLayout.e(drawerView);
    }

    private void showPlayFab()
    {
        // Shows the play button for the user's role only on the screens tab with at least one
        // screen; the visibility check stops a second show animation on an already visible button.
        // Example: tab 0 with 0 screens leaves the button as it is.
        if (viewPager.getCurrentItem() == 0 && pagerAdapter.getScreenCount() != 0)
        {
            if (project.canEdit())
            {
                if (playFab != null && playFab.getVisibility() != View.VISIBLE)
                {
                    FabAnimator.show(playFab);
                }
            }
            else
            {
                if (reviewerPlayFab != null && reviewerPlayFab.getVisibility() != View.VISIBLE)
                {
                    FabAnimator.show(reviewerPlayFab);
                }
            }
        }
    }

    private void hidePlayFab()
    {
        // Hides whichever play button belongs to the user's role, animating only if it is
        // currently visible.
        if (project.canEdit())
        {
            if (playFab != null && playFab.getVisibility() == View.VISIBLE)
            {
                FabAnimator.hide(playFab);
            }
        }
        else
        {
            if (reviewerPlayFab != null && reviewerPlayFab.getVisibility() == View.VISIBLE)
            {
                FabAnimator.hide(reviewerPlayFab);
            }
        }
    }

    final void collapseFabMenu()
    {
        // Collapses only an expanded menu and hides the scrim with it; when already collapsed it
        // does nothing, so callers can call it unconditionally.
        if (addScreensFab.isExpanded())
        {
            addScreensFab.collapse();
            fabBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the scrim and playFab in step with the add menu: expanding shows the scrim and hides
     * playFab, collapsing does the reverse. playFab is only touched when the project's stored
     * active screen count is above zero.
     */
    private final FloatingActionsMenu.OnFloatingActionsMenuUpdateListener fabMenuListener = new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener()
    {
        @Override
        public void onMenuExpanded()
        {
            fabBackground.setVisibility(View.VISIBLE);
            if (project.getActiveScreensCount() > 0)
            {
                FabAnimator.hide(playFab);
            }
        }

        @Override
        public void onMenuCollapsed()
        {
            fabBackground.setVisibility(View.GONE);
            if (project.getActiveScreensCount() > 0)
            {
                FabAnimator.show(playFab);
            }
        }
    };

    /**
     * Switches the floating buttons to match the selected tab and records it in currentPage: tab 0
     * shows the add menu and play button, tab 1 shows none, tab 2 shows only add members for
     * owners.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            switch (position)
            {
            case 0:
                if (addMembersFab.getVisibility() == View.VISIBLE)
                {
                    FabAnimator.hide(addMembersFab);
                }
                // Shows the add menu only for editors, and only if it is not already visible.
                if (viewPager.getCurrentItem() == 0 && project.canEdit() && addScreensFab != null && addScreensFab.getVisibility() != View.VISIBLE)
                {
                    FabAnimator.show(addScreensFab);
                }
                showPlayFab();
                break;

            case 1:
                if (addScreensFab != null && addScreensFab.getVisibility() == View.VISIBLE)
                {
                    FabAnimator.hide(addScreensFab);
                }
                hidePlayFab();
                if (addMembersFab.getVisibility() == View.VISIBLE)
                {
                    FabAnimator.hide(addMembersFab);
                }
                break;

            case 2:
                if (addScreensFab != null && addScreensFab.getVisibility() == View.VISIBLE)
                {
                    FabAnimator.hide(addScreensFab);
                }
                hidePlayFab();
                if (project.canOwnerEdit() && addMembersFab.getVisibility() != View.VISIBLE)
                {
                    FabAnimator.show(addMembersFab);
                }
                break;

            default:
                break;
            }

            // Recorded after the buttons change; playListener uses it to check that the screens
            // tab is current.
            currentPage = position;
        }
    };

    private final View.OnClickListener addMembersListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Checks owner edit rights again on tap before opening the invitation screen for this
            // project.
            if (project.canOwnerEdit())
            {
                final Intent intent = new Intent(ProjectActivity.this, ProjectMemberInvitationActivity.class);
                intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
                startActivity(intent);
            }
        }
    };
    private final AdapterView.OnItemClickListener drawerItemListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Reads the item from the list's adapter by position; its type decides the action, and
            // a type matched by none of the branches only closes the drawer.
            final DrawerAdapter.DrawerItem drawerItem = (DrawerAdapter.DrawerItem) drawerList.getAdapter().getItem(position);
            closeDrawer();
            if (drawerItem.type == DrawerAdapter.DrawerItemType.NEW_ORGANIZATION)
            {
                // Result code 4 asks the caller for a new organization, and 5 below carries the
                // chosen one in BUNDLE_KEY_ORGANIZATION. The result is set before returnToMain
                // finishes the activity, since a result set after finish would not reach the
                // caller.
                setResult(4);
                returnToMain();
            }
            else if (drawerItem.type == DrawerAdapter.DrawerItemType.ORGANIZATION)
            {
                final Intent intent = new Intent();
                intent.putExtra("BUNDLE_KEY_ORGANIZATION", drawerItem.organization);
                setResult(5, intent);
                returnToMain();
            }
            else if (drawerItem.type == DrawerAdapter.DrawerItemType.USER_SETTINGS)
            {
                final Intent userSettingsIntent = new Intent(ProjectActivity.this, UserSettingsActivity.class);
                startActivity(userSettingsIntent);
            }
            else if (drawerItem.type == DrawerAdapter.DrawerItemType.APPLICATION_SETTINGS)
            {
                final Intent appSettingsIntent = new Intent(ProjectActivity.this, ApplicationSettingsActivity.class);
                startActivity(appSettingsIntent);
            }
            else if (drawerItem.type == DrawerAdapter.DrawerItemType.HELP)
            {
                // AppConfig.isEnglish picks between two help pages, opened in whatever app handles
                // ACTION_VIEW for the address.
                final Uri supportUri = Uri.parse(AppConfig.isEnglish()
                        ? "http://helpdesk.example/category/36-android"
                        : "https://docs.example/category/58-android");
                final Intent supportIntent = new Intent(Intent.ACTION_VIEW, supportUri);
                startActivity(supportIntent);
            }
            else if (drawerItem.type == DrawerAdapter.DrawerItemType.FEEDBACK)
            {
                sendFeedback();
            }
        }
    };

    private final View.OnClickListener playListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Acts only when the screens tab is current, then starts the preview at the first
            // screen of the loaded list, using the project id stored on that screen.
            if (pagerAdapter.getItem(currentPage) instanceof ScreensFragment)
            {
                final Screen screen = pagerAdapter.getScreens().get(0);
                final String projectId = screen.getProjectId();
                final String screenId = screen.getId();
                final Intent intent = new Intent(ProjectActivity.this, PreviewActivity.class);
                intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
                intent.putExtra("INTENT_KEY_SCREEN_ID", screenId);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onResume()
    {
        super.onResume();
        EventBus.getInstance().a(this);
        // Re-reads the project to refresh the title in case it changed elsewhere; this local copy
        // does not replace the field.
        final Project project = loadProject(projectId);
        final ActionBar ab = getSupportActionBar();
        if (ab != null && project != null)
        {
            ab.setTitle(project.getName());
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        EventBus.getInstance().b(this);
    }

    /**
     * Set when the camera returns (request 10) and cleared when a screen download completes; while
     * set, the edit screens menu item stays hidden.
     */
    private boolean screensChanged = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request codes match those passed to startActivityForResult and the gallery picker in
        // this class: 3 project settings, 10 camera, 11 screen editor, 15 and 16 gallery.
        switch (requestCode)
        {
        case 3:
            // Result 1 from project settings is passed on as this activity's own result before
            // returning to the main screen.
            if (resultCode == 1)
            {
                setResult(1);
                returnToMain();
            }
            break;

        case 10:
            // Any camera result, whatever its code, marks the screen list as changed and rebuilds
            // the menu, so editing stays hidden until the next completed download.
            screensChanged = true;
            invalidateOptionsMenu();
            break;

        case 11:
            if (resultCode == 2)
            {
                // Reload the screen list after editing
                final ScreensFragment screensFragment = pagerAdapter.screensFragment;
                // Puts the screens tab into its loading state first, with the empty view hidden,
                // the spinner shown and pull to refresh off, then loads the list again.
                screensFragment.emptyView.setVisibility(View.GONE);
                screensFragment.progressView.setVisibility(View.VISIBLE);
                screensFragment.refreshLayout.setEnabled(false);
                screensFragment.mScreensRecyclerView.b();
                screensFragment.loadScreens(screensFragment.projectId);
            }
            break;

        case 15:
        case 16:
            if (resultCode == RESULT_OK)
            {
                // Uploads the picked image by its URI, passing the result intent's flags along
                // with it.
                ScreenUploader.upload(projectId, data.getData(), data.getFlags(), appContext);
            }
            break;

        case 19:
            if (resultCode == RESULT_OK)
            {
                // An OK result reloads the project into the field so later rights and count checks
                // use fresh values.
                project = loadProject(projectId);
            }
            break;
        }
    }

    /**
     * Also called each time the drawer opens.
     */
    final void loadAccountInfo()
    {
        DrawerHelper.showAccount(this, AccountManager.getAccount(appContext));
    }

    /**
     * Returns null when the manager finds no project for the id.
     */
    private Project loadProject(final String id)
    {
        return ProjectManager.findProject(id, appContext);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets CameraPermissionHelper handle the camera permission answer after the base class has
        // seen it.
        CameraPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Only editors get the menu; for others no items are inflated.
        if (project.canEdit())
        {
            getMenuInflater().inflate(R.menu.menu_project, menu);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Runs on every menu invalidation, which page selection and screen-list events trigger, so
        // those also collapse an open add menu.
        collapseFabMenu();
        if (!project.canEdit())
        {
            return super.onPrepareOptionsMenu(menu);
        }
        final MenuItem mi = menu.findItem(R.id.action_edit_screen);
        // Edit screens shows only for editors on tab 0 with screens loaded and no pending camera
        // change. Example: tab 0, 4 screens, screensChanged false gives visible; the same right
        // after a camera return gives hidden.
        mi.setVisible(project.canEdit() && viewPager.getCurrentItem() == 0 && pagerAdapter.getScreenCount() > 0 && screensChanged != true);
        final MenuItem shareMenuItem = menu.findItem(R.id.action_share_project);
        // Share shows when the stored active screen count is positive, whatever the tab.
        shareMenuItem.setVisible(project.getActiveScreensCount() > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            pagerAdapter.refreshScreens();
            returnToMain();
        }
        else if (id == R.id.action_edit_screen)
        {
            final Intent intent = new Intent(ProjectActivity.this, ScreenEditorActivity.class);
            intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
            final int currentPosition = viewPager.getCurrentItem();
            // The edit item is only visible on tab 0, so the fragment at the current position is
            // the screens fragment here.
            final ScreensFragment screensFragment = (ScreensFragment) pagerAdapter.getItem(currentPosition);
            // Passes null instead of an empty list when nothing is loaded; the editor's result
            // comes back as request 11.
            final ArrayList<Screen> screens = (screensFragment.adapter == null || screensFragment.adapter.getItemCount() == 0) ? null : screensFragment.adapter.screens;
            intent.putParcelableArrayListExtra("INTENT_KEY_SCREEN_LIST", screens);
            startActivityForResult(intent, 11);
        }
        else if (id == R.id.action_project_settings)
        {
            Intent intent = new Intent(ProjectActivity.this, ProjectSettingsActivity.class);
            intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
            // Request 3: a result of 1 from settings closes this screen too.
            startActivityForResult(intent, 3);
        }
        else if (id == R.id.action_share_project)
        {
            // Opens share settings for this project within its organization.
            ProjectShareSettingsActivity.start(projectId, project.getOrganizationId(), this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed()
    {
        // Back is handled in order: drawer first, then an expanded add menu, and only otherwise
        // does it leave for the main screen.
        if (DrawerLayout.f(drawerView))
        {
            closeDrawer();
        }
        else if (!addScreensFab.isExpanded())
        {
            pagerAdapter.refreshScreens();
            returnToMain();
        }
        else
        {
            collapseFabMenu();
        }
    }

    private void returnToMain()
    {
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front, removing
        // activities above it, instead of stacking a new one.
        finish();
        Intent intent = new Intent(ProjectActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    final void openCamera()
    {
        // Request 10 marks screensChanged when the camera returns.
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
        intent.putExtra("INTENT_KEY_CAMERA_ACTIVITY_MODE", CameraActivity.CaptureMode.DEFAULT);
        startActivityForResult(intent, 10);
    }

    final void showPermissionDenied()
    {
        Toast.makeText(this, R.string.message_permission_denied, Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void subscribeScreensDownloadEvent(final ScreenListEvent event)
    {
        // A started download hides the play button and rebuilds the menu while the list is being
        // replaced.
        if (event.type == ScreenListEvent.Type.STARTED)
        {
            invalidateOptionsMenu();
            hidePlayFab();
        }
        else if (event.type == ScreenListEvent.Type.COMPLETED)
        {
            // Counts the screens in the finished list; if that differs from the stored active
            // count, the project is saved with the new count and the field takes the returned
            // copy. Example: stored 3, counted 5, so the count becomes 5 and share stays visible.
            final int screensCount = ScreenUploader.countScreens(event.screens);
            if (screensCount != project.getActiveScreensCount())
            {
                project.setActiveScreensCount(screensCount);
                project = ProjectManager.updateProject(project, appContext);
            }
            if (screensCount > 0)
            {
                showPlayFab();
            }
            invalidateOptionsMenu();
            // Clearing this lets the edit screens item show again on the next menu preparation.
            screensChanged = false;
        }
    }

    @Subscribe
    public void subscribeViewPagerSwipeEnableEvent(final SwipeEnableEvent event)
    {
        // Turns swiping between tabs on or off as each event says.
        viewPager.setSwipeEnabled(event.enabled);
    }

    /**
     * Adapter for the three fixed tabs; all fragments are created or recovered once in the
     * constructor, and the same instances are returned for the life of the adapter.
     */
    final class ProjectPagerAdapter extends TabFragmentAdapter
    {
        private String titleScreens;
        private String titleActivity;
        private String titleMembers;
        ScreensFragment screensFragment;
        WebFragment activityFragment;
        MembersFragment membersFragment;

        public ProjectPagerAdapter(FragmentManager fm)
        {
            super(fm);
            final Resources r = getResources();
            titleScreens = r.getString(R.string.panel_tab_title_screens);
            titleActivity = r.getString(R.string.panel_tab_title_activity);
            titleMembers = r.getString(R.string.panel_tab_title_members);
            // A fragment found under its tag was restored by the fragment manager and is reused;
            // otherwise a new one is created for this project.
            final Fragment screensFragmentInStack = fm.findFragmentByTag(fragmentTag(0L));
            screensFragment = screensFragmentInStack != null
                    ? (ScreensFragment) screensFragmentInStack : ScreensFragment.newInstance(projectId);
            final Fragment activityFragmentInStack = fm.findFragmentByTag(fragmentTag(1L));
            activityFragment = activityFragmentInStack != null ? (WebFragment) activityFragmentInStack : WebFragment.newInstance(projectId);
            final Fragment membersFragmentInStack = fm.findFragmentByTag(fragmentTag(2L));
            membersFragment = membersFragmentInStack != null ? (MembersFragment) membersFragmentInStack : MembersFragment.newInstance(projectId);
        }

        // Tag under which the pager's fragment manager keeps the fragment of a tab
        private String fragmentTag(long id)
        {
            return "android:switcher:2131624090:" + id;
        }

        @Override
        public Fragment getItem(int position)
        {
            // Positions past 2 return null; getCount keeps the pager within 0 to 2.
            switch (position)
            {
            case 0:
                return screensFragment;

            case 1:
                return activityFragment;

            case 2:
                return membersFragment;

            default:
                return null;
            }
        }

        @Override
        public int getSelectedIconResId(int position)
        {
            // Any position other than 0 and 1 gets the members icon, here and in the unselected
            // variant.
            switch (position)
            {
            case 0:
                return R.drawable.ic_screens_on;

            case 1:
                return R.drawable.ic_activity_on;

            default:
                return R.drawable.ic_members_on;
            }
        }

        @Override
        public int getUnselectedIconResId(int position)
        {
            switch (position)
            {
            case 0:
                return R.drawable.ic_screens_off;

            case 1:
                return R.drawable.ic_activity_off;

            default:
                return R.drawable.ic_members_off;
            }
        }

        @Override
        public int getCount()
        {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(final int position)
        {
            switch (position)
            {
            case 0:
                return titleScreens;

            case 1:
                return titleActivity;

            case 2:
                return titleMembers;

            default:
                return super.getPageTitle(position);
            }
        }

        public void refreshScreens()
        {
            screensFragment.mScreensRecyclerView.b();
        }

        public List<Screen> getScreens()
        {
            // Returns null rather than an empty list when the screens fragment has no adapter or
            // no items, so callers must check for null.
            return (screensFragment.adapter == null || screensFragment.adapter.getItemCount() == 0)
                    ? null : (ArrayList<Screen>) screensFragment.adapter.getScreens();
        }

        public int getScreenCount()
        {
            final List<Screen> screenList = getScreens();
            // Maps the null from getScreens to 0, which showPlayFab and the menu checks rely on.
            return screenList == null ? 0 : screenList.size();
        }

        public void setScreensEnabled(final boolean enabled)
        {
            // Forwards the drawer listener's on or off choice to the screens fragment.
            screensFragment.setSwipeEnabled(enabled);
        }
    }
}
