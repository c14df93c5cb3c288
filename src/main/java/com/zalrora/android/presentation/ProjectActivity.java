/*
 * Shows one project's screens through a ScreensFragment, together with a navigation drawer, a
 * floating action menu and an options menu whose items depend on whether the project can be
 * edited. onCreate reads the project id from the launch intent, subscribes to the project load,
 * and then adds or reuses the fragment. The presenter is always created as a ProjectRepositoryImpl
 * and is cast back to it wherever the repositories are needed. The activity registers on the event
 * bus in onResume and unregisters in onPause. While registered, screen load events keep the
 * project's active screen count, the action buttons and the menu in step, and upload events for
 * this project reload the fragment's list. Child activities started for a result are told apart in
 * onActivityResult by request codes 3, 10, 11, 15, 16 and 19.
 */
package com.zalrora.android.presentation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.support.AppHelper;
import app.support.FabAnimations;
import app.support.BusProvider;
import app.support.event.ScreenLoadEvent;
import app.support.event.UploadEvent;
import app.tracking.ActivityListener;
import app.data.repository2.OrganizationRepository;
import app.data.repository2.ProjectRepository;
import app.data.repository2.ScreenGroupRepository;
import app.data.repository2.ScreenRepository;
import app.domain.usecase.ListMapper;
import app.domain.usecase.ProjectMapFunc;
import app.domain.usecase.ProjectRepositoryImpl;
import app.domain.usecase.ProjectUseCase;
import app.domain.usecase.SortedScreenListZipper;
import app.domain.usecase.ScreenRepositoryImpl;
import app.listener.BaseLogoutActivity;
import app.listener.CameraPermissions;
import app.listener.ProjectConfirmListener;
import app.listener.ProjectLoadObserver;
import app.ui.handlers.MenuAdapter;
import app.ui.handlers.ScreenListAdapter;
import app.presentation.listener.ScreenListObserver;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.squareup.otto.Subscribe;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.domain.model.Organization;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.presentation.fragment.ScreensFragment;
import com.zalrora.android.services.ScreenUploadService;

import permissions.dispatcher.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Fields are public so the anonymous listeners here can reach them; ProjectLoadObserver and
 * ProjectConfirmListener are also given this activity.
 */
public class ProjectActivity extends BaseLogoutActivity {
/**
 * Activity showing the project details and information regarding the
 * overall project.
 */

    public String projectId;
    /**
     * Replaced whenever a getProject or updateProject emission arrives; read by the menu
     * callbacks, the FAB listener and the screen event handlers.
     */
    public Project project;
    /**
     * Set when the camera returns (request 10) and cleared when a ScreenLoadEvent brings the
     * loaded screen list. While set, the edit menu item stays hidden.
     */
    public boolean refreshPending = false;
    /**
     * Kept across recreation under the key "isLaunchedApplicationSettings"; when onResume finds it
     * true, it repeats the camera permission check once and clears it.
     */
    public boolean launchedApplicationSettings = false;

    public Context appContext;
    /**
     * Always a ProjectRepositoryImpl in this class; each use casts it back to reach getProject and
     * the repository fields.
     */
    public ProjectUseCase presenter;
    public FloatingActionButton editButton;
    public FloatingActionButton reviewerButton;
    public FloatingActionsMenu actionsMenu;
    /**
     * Its visibility follows the expanded state of actionsMenu: visible only while the menu is
     * open.
     */
    public View menuOverlay;
    public ScreensFragment screensFragment;

    // Navigation drawer to show browse options.
    public DrawerLayout drawerLayout;
    /**
     * Replaced by the view that AppHelper.createDrawer returns once organizations load; the item
     * click listener reads items from its adapter.
     */
    public ListView drawerList;
    public View drawerContent;
    public ActionBarDrawerToggle drawerToggle;

    /**
     * Handling the overlay of the floating action buttons.
     */
    public FloatingActionsMenu.OnFloatingActionsMenuUpdateListener menuUpdateListener = new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
        /** Overlay is only shown if menu is expanded. */
        public void onMenuExpanded() {
            menuOverlay.setVisibility(View.VISIBLE);
            // Hide edit button.
            if (project.getActiveScreensCount() > 0) {
                FabAnimations.hide(editButton);
            }
        }

        /** Hides the overlay when the menu is collapsed. */
        public void onMenuCollapsed() {
            menuOverlay.setVisibility(View.GONE);
            // Re-display edit button if appropriate.
            if (project.getActiveScreensCount() > 0) {
                FabAnimations.show(editButton);
            }
        }
    };

    /**
     * Click listener for the navigation drawer items.
     */
    public AdapterView.OnItemClickListener drawerItemClickListener = new AdapterView.OnItemClickListener() {

    /** Uses the item type to determine which item was clicked. */
    @SuppressWarnings("unchecked")
    @Override public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        // The position indexes the drawer list's adapter, and the item's type selects the action
        // below.
        MenuAdapter.Item menuItem = (MenuAdapter.Item) drawerList.getAdapter().getItem(position);

        // The drawer is closed before any action so it is not left open on return or when another
        // activity is started.
        drawerLayout.closeDrawer(drawerContent, true);
        switch (menuItem.type) {
            case ACCOUNT:
                // Result codes 4 and 5 go back to the activity that started this one for a result;
                // 5 also carries the chosen organization.
                setResult(4);
                returnToMain();
                break;
            case ORGANIZATION:
                Intent intent = new Intent();
                intent.putExtra("BUNDLE_KEY_ORGANIZATION", menuItem.organization);
                setResult(5, intent);
                returnToMain();
                break;
            case USER_SETTINGS:
                startActivity(UserSettingsActivity.createIntent(ProjectActivity.this));
                break;
            case SETTINGS:
                Intent appSettings = new Intent(ProjectActivity.this,
                    ApplicationSettingsActivity.class);
                startActivity(appSettings);
                break;
            case HELP:
                AppHelper.openCustomTab(ProjectActivity.this, getString(R.string.url_help_page));
                break;
            case CONTACT:
                AppHelper.composeEmail(ProjectActivity.this, getString(R.string.contact_email));
                break;
            case DEV_SHARED_LIST:
                startActivity(new Intent(ProjectActivity.this, SharedProjectsActivity.class));
                break;
            default:
                break;
        }
    }
};


    /**
     * Handles the click event of the preview button.
     * Starts a preview of the first screen in the list.
     */
    public View.OnClickListener previewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            List<Screen> screensList = screensFragment.getScreens();
            // A null list counts as zero screens, so the preview only starts when at least one
            // screen is loaded.
            int screensListSize = (screensList == null) ? 0 : screensList.size();

            if (screensListSize > 0) {
                Timber.d("startPreview");

                Intent previewIntent;
                List<Screen> screens = screensFragment.getScreens();

                if (screens != null && !screens.isEmpty()) {
                    // The preview always opens at the first screen of the fragment's current list,
                    // using that screen's own project id.
                    Screen screen = screens.get(0);
                    String screenProjectId = screen.getProjectId();
                    String screenId = screen.getId();
                    previewIntent = new Intent(ProjectActivity.this, PreviewActivity.class);
                    previewIntent.putExtra("INTENT_KEY_PROJECT_ID", screenProjectId);
                    previewIntent.putExtra("INTENT_KEY_SCREEN_ID", screenId);
                    startActivity(previewIntent);
                }
            }
        }
    };

    /**
     * Collapses the floating action menu if it is currently open.
     */
    public final void collapseActionsMenu() {
        // The overlay is hidden here too, so it disappears even when collapse is triggered from
        // code rather than by the user.
        if (actionsMenu.isExpanded()) {
            actionsMenu.collapse();
            menuOverlay.setVisibility(View.GONE);
        }
    }

    /** Return to the main activity. */
    public final void returnToMain() {
        // The flags CLEAR_TOP and SINGLE_TOP bring an existing MainActivity instance forward and
        // hand it the intent, instead of stacking a new copy on top.
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Hides whichever FAB the project's edit rights select: the edit button for editors, otherwise
     * the reviewer button. Does nothing when the project has not loaded yet or when the chosen
     * button is already not visible.
     */
    public final void hideActionButtons() {
        if (project == null) {
            return;
        }
        if (project.canEdit()) {
            if (editButton != null && editButton.getVisibility() == View.VISIBLE) {
                FabAnimations.hide(editButton);
            }
        } else {
            if (reviewerButton != null && reviewerButton.getVisibility() == View.VISIBLE) {
                FabAnimations.hide(reviewerButton);
            }
        }
    }

    public void openCamera() {
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
        intent.putExtra("INTENT_KEY_CAMERA_ACTIVITY_MODE", CameraActivity.CaptureMode.DEFAULT);
        // Request code 10 marks the camera's return in onActivityResult, which sets
        // refreshPending.
        startActivityForResult(intent, 10);
    }

    /**
     * Loads the navigation drawer items.
     */
    @SuppressWarnings("unchecked")
    public final void loadDrawerItems() {
        ((app.data.repository2.AccountRepository) ((ProjectRepositoryImpl) presenter).accountDb).getAccount().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Account>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Timber.w(e);
            }

            @Override
            public void onNext(Account account) {
                AppHelper.showAccount(ProjectActivity.this, account);
            }
        });
        // Organizations are mapped through ListMapper on the io scheduler, and the drawer is
        // rebuilt on the main thread from the resulting list.
        ProjectRepositoryImpl repository = (ProjectRepositoryImpl) presenter;
        ((OrganizationRepository) repository.organizationDb).getOrganizations().flatMap(new ListMapper(repository))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<Organization>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<Organization> organizations) {
                // Each emission replaces drawerList, so later clicks read items from the newest
                // drawer's adapter.
                drawerList = AppHelper.createDrawer(ProjectActivity.this, organizations, drawerItemClickListener);
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Request codes: 3 project settings, 10 camera, 11 screen editor, 15 and 16 image imports,
        // 19 a project reload.
        switch(requestCode) {
            case 3:
                // Result 1 from project settings is forwarded and this activity closes back to
                // main. RESULT_OK is only forwarded, and the user stays here.
                if (resultCode == 1) {
                    setResult(1);
                    returnToMain();
                } else if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK);
                }
                break;
            case 10:
                // While this is true, onPrepareOptionsMenu hides the edit item; a FINISHED
                // ScreenLoadEvent clears it.
                refreshPending = true;

                // Forces a call to `onPrepareOptionsMenu()' so that the
                // "Edit screens" menu item stays hidden while `refreshPending'
                // is set, i.e. until the screens have been reloaded.
                invalidateOptionsMenu();
                // Notify upload expecting listeners.
                for (ActivityListener tracker : AppHelper.getAnalytics(this).services) {
                    tracker.onImportFromCamera();
                }
                break;
            case 19:
                // On RESULT_OK the project is fetched again on the main thread and replaces the
                // field; errors are dropped.
                if (resultCode == Activity.RESULT_OK) {
                    ((ProjectRepositoryImpl) presenter).getProject(projectId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Project>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(Project project) {
                            ProjectActivity.this.project = project;
                        }
                    });
                }
                break;
            case 11:
                // Result 2 from the screen editor puts the fragment back into its loading state:
                // the empty view is hidden, the spinner shown, swipe refresh disabled and the list
                // cleared. Only then are the screens reloaded for the fragment's project.
                if (resultCode == 2) {
                    // Edited screens require a refresh.
                    ScreensFragment fragment = screensFragment;
                    fragment.mNoScreensView.setVisibility(View.GONE);
                    fragment.mProgressSpin.setVisibility(View.VISIBLE);
                    fragment.mSwipeRefreshLayout.setEnabled(false);
                    fragment.mScreensRecyclerView.clearScreens();
                    fragment.loadScreens(fragment.projectId);
                }
                break;
            case 15:
            // Both request codes share the same handling: analytics are notified first, then the
            // returned image is uploaded.
            case 16:
                if (resultCode == Activity.RESULT_OK) {
                    // Notify upload expecting listeners.
                    for (ActivityListener tracker : AppHelper.getAnalytics(this).services) {
                        tracker.onImportFromLibrary();
                    }
                    // Upload image.
                    try {
                        // The returned intent's data Uri and flags are passed to the upload
                        // service. An IllegalArgumentException is logged and that import is
                        // dropped.
                        ScreenUploadService.startUploadScreen(this.projectId,
                            returnedIntent.getData(), returnedIntent.getFlags(), appContext);
                    } catch (IllegalArgumentException e) {
                        Timber.e(e);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then the FAB menu, and only when both are closed does it
        // leave for the main activity.
        if (drawerLayout.isDrawerOpen(drawerContent)) {
            drawerLayout.closeDrawer(drawerContent, true);
        } else if (actionsMenu.isExpanded()) {
            collapseActionsMenu();
        } else {
            // The fragment's list is cleared before leaving, as the Up button does.
            screensFragment.mScreensRecyclerView.clearScreens();
            returnToMain();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The repository and the upload service receive the application context, not the activity.
        appContext = getApplicationContext();
        presenter = new ProjectRepositoryImpl(appContext);

        setContentView(R.layout.activity_project);

        projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");

        ((ProjectRepositoryImpl) presenter).getProject(projectId).observeOn(AndroidSchedulers.mainThread()).subscribe(new ProjectLoadObserver(this));

        // On first creation the fragment is built with the project id argument and added under the
        // tag "ScreensFragment". After recreation the fragment manager restores it, so it is found
        // again by the same tag instead of a second copy being added.
        if (savedInstanceState == null) {
            // Create the fragment to display the list of screens.
            Bundle arguments = new Bundle();
            arguments.putString("ARGUMENT_KEY_PROJECT_ID", projectId);
            ScreensFragment fragment = new ScreensFragment();
            fragment.setArguments(arguments);
            screensFragment = fragment;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_fragment, screensFragment, "ScreensFragment").commit();
        } else {
            // Reuse the `ScreensFragment` instance kept by the fragment manager.
            screensFragment = (ScreensFragment) getSupportFragmentManager().findFragmentByTag("ScreensFragment");
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Editors get menu_project and everyone else gets menu_project_reviewer; this reads the
        // project's edit rights, so the project must already be set.
        if (project.canEdit()) {
            getMenuInflater().inflate(R.menu.menu_project, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_project_reviewer, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Up/Home button.
        if (itemId == android.R.id.home) {
            // Mirrors the back path: the list is cleared and the activity returns to main.
            screensFragment.mScreensRecyclerView.clearScreens();
            returnToMain();
            return true;
        } else if (itemId == R.id.action_edit_screen) {
            Intent intent = new Intent(this, ScreenEditorActivity.class);
            intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
            ScreensFragment fragment = screensFragment;
            ScreenListAdapter adapter = fragment.adapter;
            // The extra is null when the adapter is missing or empty; otherwise it carries the
            // selected screens as a parcelable ArrayList. A result of 2 on request 11 triggers a
            // reload.
            intent.putParcelableArrayListExtra("INTENT_KEY_SCREEN_LIST",
                    adapter != null && adapter.getItemCount() != 0 ? (ArrayList<Screen>) fragment.adapter.getSelectedScreens() : null);
            startActivityForResult(intent, 11);
            return true;
        } else if (itemId == R.id.action_project_settings) {
            Intent intent = new Intent(this, ProjectSettingsActivity.class);
            intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
            // Handled under request code 3 in onActivityResult, where result 1 sends the user back
            // to main.
            startActivityForResult(intent, 3);
            return true;
        } else if (itemId == R.id.action_share_project) {
            ProjectShareSettingsActivity.launch(this.projectId, project.getOrganizationId(), this);
            return true;
        } else if (itemId == R.id.action_show_activity) {
            String pId = this.projectId;
            Intent intent = new Intent(this, ProjectActivitiesActivity.class).putExtra("INTENT_KEY_PROJECT_ID", pId);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.action_show_members) {
            String pId = this.projectId;
            // The members screen receives the project's owner-edit permission as a boolean extra.
            boolean enableOwnerToggle = project.canOwnerEdit();
            Intent intent = new Intent(this, ProjectMembersActivity.class)
                    .putExtra("INTENT_KEY_PROJECT_ID", pId)
                    .putExtra("EXTRA_KEY_CAN_OWNER_EDIT", enableOwnerToggle);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Matches the register in onResume, so bus events reach this activity only while it is
        // resumed.
        BusProvider.bus.unregister(this);
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        // Hide FAB menu.
        collapseActionsMenu();
        // Non-editors leave here, so the reviewer menu's items are not touched below.
        if (!project.canEdit()) {
            return super.onPrepareOptionsMenu(menu);
        }
        MenuItem editMenuItem = menu.findItem(R.id.action_edit_screen);
        boolean enableEditMenu;
        if (project.canEdit()) {
            List<Screen> screens = screensFragment.getScreens();
            // For example, 3 loaded screens with no refresh pending show the item. Right after a
            // camera return, refreshPending hides it until the FINISHED event.
            enableEditMenu = (screens == null ? 0 : screens.size()) > 0 && !refreshPending;
        } else {
            enableEditMenu = false;
        }
        // Show the edit item only if screens are available and no refresh is pending.
        editMenuItem.setVisible(enableEditMenu);
        MenuItem shareMenuItem = menu.findItem(R.id.action_share_project);
        // Sharing is offered only when the project records at least one active screen.
        shareMenuItem.setVisible(project.getActiveScreensCount() > 0);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 0 is the one onResume uses when asking for the camera permissions.
        if (requestCode == 0) {
            // The camera opens only when every requested permission was granted.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                openCamera();
            } else {
                // No rationale to show after a denial means the system will not ask again, so the
                // dialog offers the app settings through ProjectConfirmListener. Otherwise a short
                // toast reports the denial.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this, CameraPermissions.permissions)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    builder.setMessage(R.string.message_permission_never_ask_again);
                    builder.setPositiveButton(R.string.button_settings_open, new ProjectConfirmListener(this));
                    builder.setNegativeButton(R.string.button_cancel, null);

                    builder.show();
                } else {
                    Toast.makeText(this, R.string.message_permission_denied, Toast.LENGTH_SHORT)
                        .show();
                }
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Missing keys default to false, so no permission check follows a normal restore.
            launchedApplicationSettings = savedInstanceState.getBoolean(
                "isLaunchedApplicationSettings", false);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registering here pairs with the unregister in onPause; the @Subscribe methods below
        // receive events only between the two.
        BusProvider.bus.register(this);

        ((ProjectRepositoryImpl) presenter).getProject(projectId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Project>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Project project) {
                ActionBar actionBar = getSupportActionBar();
                // The title changes only when an action bar exists and the project was found.
                if (actionBar != null && project != null) {
                    actionBar.setTitle(project.getName());
                }
            }
        });

        if (launchedApplicationSettings) {
            // CAMERA alone is checked first. If it is missing nothing happens; if it is granted,
            // the full CameraPermissions set decides between opening the camera and requesting the
            // rest with code 0.
            if (PermissionUtils.hasSelfPermissions(this, Manifest.permission.CAMERA)) {
                String[] cameraPermissions = CameraPermissions.permissions;
                if (PermissionUtils.hasSelfPermissions(this, cameraPermissions)) {
                    openCamera();
                } else {
                    ActivityCompat.requestPermissions(this, cameraPermissions, 0);
                }
            }

            // Cleared in both cases, so the check runs only once per return from settings.
            launchedApplicationSettings = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same key that onRestoreInstanceState reads.
        outState.putBoolean("isLaunchedApplicationSettings", launchedApplicationSettings);
        super.onSaveInstanceState(outState);
    }

    @Subscribe
    public void subscribeScreensDownloadEvent(ScreenLoadEvent event) {
        int screenCount;
        // STARTED refreshes the menu and hides the FABs while loading. FINISHED reconciles the
        // screen count and shows or hides the buttons.
        switch (event.state) {
            case STARTED:
                invalidateOptionsMenu();
                hideActionButtons();
                break;
            case FINISHED:
                List<Screen> ss = event.screens;
                // A null list counts as 0 screens.
                screenCount = (ss != null) ? ss.size() : 0;

                // For example, an event with 4 screens against a stored count of 3 sets the count
                // to 4 and saves the project through updateProject and ProjectMapFunc; the emitted
                // project then replaces the field. Equal counts skip the save.
                if (screenCount != this.project.getActiveScreensCount()) {
                    this.project.setActiveScreensCount(screenCount);
                    ProjectRepositoryImpl repository = (ProjectRepositoryImpl) presenter;
                    ((ProjectRepository) repository.projectSource).updateProject(this.project)
                            .flatMap(new ProjectMapFunc(repository)).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Project>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Project project) {
                            ProjectActivity.this.project = project;
                        }
                    });
                }
                // With screens present, the FAB matching the edit rights is shown if not yet
                // visible; with none, both are hidden through hideActionButtons.
                if (screenCount > 0 && this.project != null) {
                    if (this.project.canEdit()) {
                        if (editButton != null && editButton.getVisibility() != View.VISIBLE) {
                            FabAnimations.show(editButton);
                        }
                    } else {
                        if (reviewerButton != null && reviewerButton.getVisibility() != View.VISIBLE) {
                            FabAnimations.show(reviewerButton);
                        }
                    }
                } else {
                    hideActionButtons();
                }
                invalidateOptionsMenu();
                // Clearing this lets onPrepareOptionsMenu show the edit item again once screens
                // exist.
                refreshPending = false;
                break;
        }
    }

    /**
     * Reloads the screen list on an upload event for this project.
     */
    @Subscribe public void subscribeScreenUploadEvent(UploadEvent event) {
        // Only events for this project pass; TextUtils.equals also treats two null ids as equal.
        if (TextUtils.equals(event.projectId, projectId)) {
            UploadEvent.UploadState state = UploadEvent.UploadState.FINISHED;
            // Only the FINISHED state reloads; other upload states are ignored.
            if (state.equals(event.state)) {
                ScreensFragment fragment = screensFragment;
                // Swipe refresh stays disabled while the zipped reload runs; ScreenListObserver
                // then receives the sorted list for the fragment.
                fragment.mSwipeRefreshLayout.setEnabled(false);
                ScreenRepositoryImpl screensUseCase = (ScreenRepositoryImpl) fragment.screenRepository;
                String fragmentProjectId = fragment.projectId;
                // Screens and screen groups are fetched together and combined by
                // SortedScreenListZipper before the fragment is updated.
                Observable.zip(((ScreenGroupRepository) screensUseCase.screenGroupDb).getScreenGroups(fragmentProjectId),
                        ((ScreenRepository) screensUseCase.screenLocal).getScreens(fragmentProjectId),
                        new SortedScreenListZipper(screensUseCase)).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new ScreenListObserver(fragment, true));
            }
        }
    }
}
