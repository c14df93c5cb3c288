/*
 * Shows the signed-in account's project list, either across all projects or narrowed to one
 * organization picked from a navigation drawer, with pending project invitations listed first when
 * no organization is selected. Startup runs LocalProjectsLoadTask to show stored organizations and
 * projects, then fetches organizations from the server. After that, loadProjects chains
 * InvitationsLoadTask into a two-stage ProjectsLoadTask that first reads the local database and
 * then fetches from the server, replacing stored projects when needsUpdate says so. The tasks
 * share the activity's adapter, refresh widgets, selected organization and task fields, and
 * loadProjects cancels any running task before starting new ones. Bus events for invitations,
 * memberships and bookmarks rebuild the list while the activity is resumed.
 */
package com.zalrora.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.zalrora.android.R;
import com.zalrora.android.manager.AccountManager;
import com.zalrora.android.manager.OrganizationManager;
import com.zalrora.android.manager.ProjectInvitationManager;
import com.zalrora.android.manager.ProjectManager;
import com.zalrora.android.model.ProjectInvitation;
import com.zalrora.android.model.ormlite.Account;
import com.zalrora.android.model.ormlite.Organization;
import com.zalrora.android.model.ormlite.Project;
import com.zalrora.android.model.ormlite.Projects;
import com.zalrora.android.ui.widget.DrawerAdapter;
import com.zalrora.android.ui.widget.ProjectListAdapter;
import com.zalrora.android.util.AccountSession;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.DrawerHelper;
import com.zalrora.android.util.ErrorMessages;
import com.zalrora.android.util.EventBus;
import com.zalrora.android.util.FabAnimator;
import com.zalrora.android.util.ProjectCache;
import com.zalrora.android.util.event.BookmarkEvent;
import com.zalrora.android.util.event.ProjectInvitationEvent;
import com.zalrora.android.util.event.ProjectMembershipEvent;
import com.squareup.otto.Subscribe;

import io.intercom.android.sdk.Intercom;

import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

import rx.Observer;

public class MainActivity extends BaseActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult refreshes after PROJECT_REQ with
     * result 1, after CREATE_PROJECT_REQ with RESULT_OK, and for request code 3.
     */
    private static final int PROJECT_REQ = 1;
    private static final int CREATE_PROJECT_REQ = 2;

    /**
     * Currently selected organization; null means the all-projects view, which is the only view
     * that loads invitations. It is set from the drawer and from a ProjectActivity result, and
     * showProjects clears it.
     */
    Organization organization;
    private static final String TAG = MainActivity.class.getSimpleName();
    private Context appContext;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private ListView projectList;
    private ProjectListAdapter adapter;

    private DrawerLayout drawerLayout;
    private View navigationView;
    private ListView drawerList;

    private Account account;
    /**
     * In-flight invitation and project tasks. loadProjects cancels and clears both before starting
     * new ones, and each task's onCancelled clears its field only if the field still points at
     * that task, so a newer task is not dropped.
     */
    private InvitationsLoadTask invitationsTask;
    private ProjectsLoadTask projectsTask;
    /**
     * Set true only when the organization fetch completes; until then loadProjects fetches
     * organizations instead of projects. After a failed fetch it stays false, so the next refresh
     * retries. Nothing shown resets it after onCreate, so once the fetch succeeds organizations
     * are not fetched again by this activity instance.
     */
    private boolean organizationsLoaded;

    /**
     * ProjectsLoadTask holds this for its whole load, so two instances never read or rewrite the
     * stored projects at the same time. This covers a cancelled task still running beside its
     * replacement, and a local read beside the server fetch it started.
     */
    private final Object lock = new Object();

    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();

        loadAccount();
        Intercom.client().logEvent("app init");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ImageView accountImage = (ImageView) findViewById(R.id.account_background);
        accountImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        View emptyView = findViewById(R.id.no_projects);
        Button reloadButton = (Button) emptyView.findViewById(R.id.reload_button);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshProjects();
            }
        });

        projectList = (ListView) findViewById(R.id.project_list);
        projectList.setEmptyView(emptyView);
        // The list and its empty view both start hidden, so neither flashes before the first load.
        // ProjectsLoadTask.onPostExecute and the organization error path make the list visible
        // again. The ListView then shows the empty view whenever the adapter has no items.
        projectList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        projectList.setOnItemClickListener(projectClickListener);

        adapter = new ProjectListAdapter(this);

        projectList.setAdapter(adapter);

        final AddFloatingActionButton addProjectButton = (AddFloatingActionButton) findViewById(R.id.fab);
        addProjectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(MainActivity.this, NewProjectActivity.class);
                // The new-project screen gets the selected organization's id only when one is
                // selected; in the all-projects view no extra is added.
                if (organization != null) {
                    intent.putExtra("INTENT_KEY_ORGANIZATION_ID", organization.getId());
                }
                MainActivity.this.startActivityForResult(intent, CREATE_PROJECT_REQ);
            }
        });

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh);
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.fallback_accent));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh calls loadProjects directly and skips the central progress bar
                // that refreshProjects shows, because the swipe indicator is already spinning. The
                // task callbacks check isRefreshing to decide which indicator to hide.
                loadProjects();
            }
        });

        navigationView = DrawerHelper.setUpNavigationView(this);
        refreshAccount();
        // Builds the organization list with no organizations yet; LocalProjectsLoadTask and the
        // organization fetch rebuild it once organizations are known.
        updateDrawer(null);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.a();

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.a(drawerToggle);
        drawerLayout.a(new DrawerLayout.DrawerListener() {
            // fabHidden lets only the first slide event after an open, close or idle animate the
            // button. slideOffset keeps the previous event's offset, with -1 meaning no slide seen
            // since then; before any drawer event it holds the float default 0.
            private boolean fabHidden;
            private float slideOffset;

            {
                fabHidden = false;
            }

            @Override
            public void onDrawerSlide(View view, float v) {
                // The slide direction comes from comparing the previous offset with the new one. A
                // previous 0.4 and a new 0.3 means closing, so the button is shown; a previous 0
                // and a new 0.1 means opening, so it is hidden. Either way, fabHidden then blocks
                // further animations until the drawer opens, closes or goes idle.
                if (slideOffset != -1 && !fabHidden) {
                    if (slideOffset > v) {
                        FabAnimator.show(addProjectButton);
                        fabHidden = true;
                    } else {
                        FabAnimator.hide(addProjectButton);
                        fabHidden = true;
                    }
                }

                slideOffset = v;
            }

            @Override
            public void onDrawerOpened(View view) {
                // Reloads the account every time the drawer opens, so the header shows the
                // currently stored account.
                refreshAccount();
                slideOffset = -1;
                fabHidden = false;
            }

            @Override
            public void onDrawerClosed(View view) {
                slideOffset = -1;
                fabHidden = false;
            }

            @Override
            public void onDrawerStateChanged(int i) {

                switch (i) {
                    case DrawerLayout.STATE_IDLE:
                        // A drag that ends fully closed (last offset 0) while the button is not
                        // visible brings the button back, for example when a partial drag is
                        // released and the drawer snaps shut.
                        if (slideOffset == 0 && addProjectButton.getVisibility() != View.VISIBLE) {
                            FabAnimator.show(addProjectButton);
                            fabHidden = false;
                        }
                        slideOffset = -1;
                        break;
                }
            }
        });

        organizationsLoaded = false;
        // Shows stored data first; that task then calls loadOrganizations, which leads into the
        // server loads.
        new LocalProjectsLoadTask().execute();

        afterCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, together with the bus registration. Because onPause unregisters,
        // the @Subscribe handlers below only receive events while this activity is in the
        // foreground.
        AccountSession.startSession(getApplication());
        Intercom.client().logEvent("page view project index");
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getInstance().unregister(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // For PROJECT_REQ, result 1 breaks out to the refresh at the end. Result 4 switches to the
        // all-projects view and result 5 to the organization carried in the extras; both refresh
        // on their own. Any other result returns without a refresh, and unknown request codes also
        // return early.
        switch (requestCode) {
            case PROJECT_REQ:
                // Result codes set by ProjectActivity
                if (resultCode != 1) {
                    if (resultCode == 4) {
                        showProjects();
                        return;
                    }
                    if (resultCode == 5) {
                        // Result 5 needs data holding a serializable BUNDLE_KEY_ORGANIZATION
                        // extra. The organization is stored in the field, so later reloads and new
                        // projects use it.
                        organization = (Organization) data.getExtras().getSerializable(
                                "BUNDLE_KEY_ORGANIZATION");
                        showOrganization(organization);
                    }
                    return;
                }
                break;
            case CREATE_PROJECT_REQ:
                if (resultCode != RESULT_OK) {
                    return;
                }
                break;
            case 3:
                break;
            default:
                return;
        }
        refreshProjects();
    }

    @Override
    public void onBackPressed() {
        if (DrawerLayout.f(navigationView)) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the drawer indicator in line with the drawer's restored open or closed state once
        // onCreate has finished restoring views.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes a home button press to open or close the drawer; other items go to
        // the default handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Same as loadProjects, but shows the central progress bar first. Buttons, events and activity
     * results use it because no swipe indicator is spinning in those cases.
     */
    final void refreshProjects() {
        progressBar.setVisibility(View.VISIBLE);
        loadProjects();
    }

    private void closeDrawer() {
        drawerLayout.e(navigationView);
    }

    /**
     * Copies the stored account into AppConfig and the account session; when AccountManager
     * returns null, neither is changed and the field becomes null.
     */
    private void loadAccount() {
        account = AccountManager.getAccount(appContext);
        if (account != null) {
            AppConfig.setAccount(account);
            AccountSession.setAccount(getApplication(), account);
        }
    }

    /**
     * Updates the drawer header only when an account exists.
     */
    final void refreshAccount() {
        loadAccount();
        if (account != null) {
            DrawerHelper.updateAccountView(this, account);
        }
    }

    /**
     * Only PROJECT rows open ProjectActivity; rows of any other type, such as invitations or the
     * footer, do nothing on click.
     */
    private AdapterView.OnItemClickListener projectClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            ProjectListAdapter.Item item = adapter.getItem(i);
            switch (item.type) {
                case PROJECT:
                    Intent intent = new Intent(MainActivity.this, ProjectActivity.class);
                    intent.putExtra("INTENT_KEY_PROJECT_ID", item.project.getId());
                    MainActivity.this.startActivityForResult(intent, PROJECT_REQ);
                    break;

                default:
                    break;
            }
        }
    };

    private void updateDrawer(List<Organization> organizations) {
        drawerList = DrawerHelper.setUpOrganizationList(this, organizations, drawerClickListener);
    }

    private AdapterView.OnItemClickListener drawerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The drawer is closed before acting, so the view switch or new activity that follows
            // starts with it shut.
            DrawerAdapter.Item item = (DrawerAdapter.Item) drawerList.getAdapter().getItem(i);
            closeDrawer();
            Intent intent;
            switch (item.type) {
                case PROJECTS:
                    showProjects();
                    break;

                case ORGANIZATION:
                    // Storing the organization makes loadProjects pass its id to ProjectsLoadTask
                    // and skip the invitations.
                    organization = item.organization;
                    showOrganization(organization);
                    break;

                case USER_SETTINGS:
                    intent = new Intent(MainActivity.this, UserSettingsActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;

                case APP_SETTINGS:
                    intent = new Intent(MainActivity.this, ApplicationSettingsActivity.class);
                    MainActivity.this.startActivity(intent);
                    break;

                case HELP:
                    // Opens an external help page in a browser; AppConfig.useHelpScoutDocs decides
                    // which of two help sites is used.
                    Uri uri = Uri.parse(AppConfig.useHelpScoutDocs() ?
                            "http://help.example/category/36-app-android" :
                            "https://docs.example/category/58-android-app");
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    MainActivity.this.startActivity(intent);
                    break;

                case LOGOUT:
                    MainActivity.this.logout();
                    break;

                default:
                    break;
            }
        }
    };

    private void showProjects() {
        // The list is hidden but keeps its space while reloading, and
        // ProjectsLoadTask.onPostExecute shows it again. Clearing organization makes loadProjects
        // take the invitations path.
        projectList.setVisibility(View.INVISIBLE);

        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(R.string.activity_label_projects);
        }
        organization = null;
        refreshProjects();
    }

    private void showOrganization(Organization organization) {
        // Does not set the organization field itself; callers assign it first.
        projectList.setVisibility(View.INVISIBLE);

        final String orgName = organization.getName();
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(orgName);
        }
        refreshProjects();
    }

    private void loadOrganizations() {
        // onNext rebuilds the drawer for each emitted list. onCompleted marks organizations as
        // loaded and re-enters loadProjects, which now goes on to invitations or projects instead
        // of coming back here.
        OrganizationManager.fetchOrganizations(new Observer<List<Organization>>() {
            @Override
            public void onCompleted() {
                organizationsLoaded = true;
                loadProjects();
            }

            @Override
            public void onError(Throwable e) {
                projectList.setVisibility(View.VISIBLE);
                // A 401 status hands off to onUnauthorized in the base activity. Every error also
                // stops both indicators. It then shows a Snackbar with a reload action when items
                // are on screen, or a toast and a disabled swipe when the list is empty.
                switch (ErrorMessages.getStatusCode(e)) {
                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                        onUnauthorized();
                        break;
                }

                progressBar.setVisibility(View.GONE);
                swipeRefresh.setRefreshing(false);
                if (adapter.getCount() > 0) {
                    Snackbar.make(findViewById(R.id.root_coordinator_layout), R.string.error_failed_to_get_organization_list, Snackbar.LENGTH_LONG)
                            .setAction(R.string.label_reload, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreshProjects();
                                }
                            }).show();
                } else {
                    swipeRefresh.setEnabled(false);
                    Toast.makeText(appContext, R.string.error_failed_to_get_organization_list, Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onNext(List<Organization> organizations) {
                updateDrawer(organizations);
            }
        }, appContext);
    }

    /**
     * Every reload goes through here. With organizationsLoaded true and no organization selected,
     * it starts InvitationsLoadTask, which later starts ProjectsLoadTask with a null id. With an
     * organization selected, it starts ProjectsLoadTask directly with that organization's id.
     * Before organizations are loaded it only calls loadOrganizations, which calls back here on
     * completion.
     */
    final void loadProjects() {
        if (this.projectsTask != null) {
            // cancel(true) may interrupt the background thread, and AsyncTask then calls
            // onCancelled instead of onPostExecute, so only the new task updates the list.
            this.projectsTask.cancel(true);
            this.projectsTask = null;
        }

        if (this.invitationsTask != null) {
            this.invitationsTask.cancel(true);
            this.invitationsTask = null;
        }

        if (organizationsLoaded) {
            if (organization == null) {
                this.invitationsTask = new InvitationsLoadTask();
                this.invitationsTask.execute((Void) null);
            } else {
                this.projectsTask = new ProjectsLoadTask();
                this.projectsTask.execute(organization.getId());
            }
        } else {
            loadOrganizations();
        }
    }

    /**
     * Adds project items to the adapter and links each project to its organization found in the
     * stored organization list. For example, with an organization selected and 7 projects, the
     * adapter is cleared and gets 7 project items; the count reaches 7, so a footer item is
     * appended, giving 8 rows.
     */
    private void projectsLoaded(List<Project> projects) {
        // Without a selected organization the invitation items stay in the list
        if (organization == null) {
            adapter.setSectionTypes(ProjectListAdapter.Item.ItemType.NONE, ProjectListAdapter.Item.ItemType.PROJECT);
        } else {
            adapter.clear();
        }
        List<ProjectListAdapter.Item> items;
        if (projects != null && projects.size() != 0) {
            List<Organization> organizations = OrganizationManager.getOrganizations(getApplicationContext());
            items = new ArrayList<ProjectListAdapter.Item>(projects.size());
            for (Project project : projects) {
                project.setOrganization(findOrganization(project.getOrganizationId(), organizations));
                items.add(new ProjectListAdapter.Item(project));
            }
        } else {
            items = new ArrayList<ProjectListAdapter.Item>(0);
        }
        adapter.addAll(items);
        // The count includes any invitation items left by InvitationsLoadTask, so 3 invitations
        // and 4 projects also reach the footer threshold of 7. An empty adapter disables swipe
        // refresh and the empty view shows.
        if (adapter.getCount() == 0) {
            swipeRefresh.setEnabled(false);
        } else {
            if (adapter.getCount() >= 7) {
                adapter.add(ProjectListAdapter.Item.footer());
            }
            swipeRefresh.setEnabled(true);
        }
        // Scrolls back to the top after each rebuild.
        projectList.setSelection(0);
    }

    /**
     * Returns null for a null or empty id, or when no organization in the list has that id; if ids
     * repeat, the first match wins.
     */
    private static Organization findOrganization(String organizationId, List<Organization> organizations) {
        if (!TextUtils.isEmpty(organizationId)) {
            for (Organization candidate : organizations) {
                if ((candidate.getId()).equals(organizationId)) {
                    return candidate;
                }
            }
        }
        return null;
    }

    @Subscribe
    public void subscribeProjectInvitationEvent(ProjectInvitationEvent event) {
        switch (event.action) {
            case RECEIVED:
                progressBar.setVisibility(View.VISIBLE);
                removeInvitations();
                new ProjectActionTask().execute(0);
                break;
            default:
                break;
        }
    }

    // Removes every item except the invitations
    private void removeInvitations() {
        List<ProjectListAdapter.Item> items = new ArrayList<ProjectListAdapter.Item>();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ProjectListAdapter.Item item = adapter.getItem(i);
            if (item.type == ProjectListAdapter.Item.ItemType.INVITATION) {
                items.add(item);
            }
        }
        adapter.clear();
        adapter.addAll(items);
    }

    @Subscribe
    public void subscribeProjectMembershipEvent(ProjectMembershipEvent event) {
        switch (event.action) {
            case UPDATED:
                refreshProjects();
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void subscribeBookmarkEvent(BookmarkEvent event) {
        switch (event.action) {
            case ADDED:
            case REMOVED:
                removeInvitations();
                new ProjectActionTask().execute(0);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches invitations on a background thread. Whether or not the fetch succeeded,
     * onPostExecute then chains to a ProjectsLoadTask with a null id, so the full project list
     * follows.
     */
    private final class InvitationsLoadTask extends AsyncTask<Void, Void, Boolean> {
        private List<ProjectInvitation> invitations;
        private RetrofitError error;

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            if (!MainActivity.this.swipeRefresh.isRefreshing()) {
                MainActivity.this.progressBar.setVisibility(View.VISIBLE);
            }
        }

        private Boolean fetchInvitations() {
            if (isCancelled()) {
                return true;
            }

            try {
                // The error handler rethrows each RetrofitError so it reaches the catch below,
                // which stores it and returns false. A task already cancelled returns true without
                // fetching.
                this.invitations = ProjectInvitationManager.fetchInvitations(new ErrorHandler() {
                    @Override
                    public Throwable handleError(RetrofitError retrofitError) {
                        throw retrofitError;
                    }
                }, MainActivity.this.appContext);
                return true;
            } catch (RetrofitError e) {
                this.error = e;
                return false;
            }
        }

        @Override
        protected final Boolean doInBackground(Void... params) {
            return this.fetchInvitations();
        }

        @Override
        protected final void onPostExecute(final Boolean success) {
            if (isCancelled()) {
                if (!MainActivity.this.swipeRefresh.isRefreshing()) {
                    MainActivity.this.progressBar.setVisibility(View.GONE);
                }
                return;
            }

            if (success && MainActivity.this.organization == null) {
                MainActivity.this.adapter.setSectionTypes(ProjectListAdapter.Item.ItemType.INVITATION);

                if (MainActivity.this.organization == null && invitations != null && invitations.size() != 0) {
                    List<Organization> organizations = OrganizationManager.getOrganizations(getApplicationContext());
                    int size = invitations.size();

                    for (int i = 0; i < size; i++) {
                        ProjectInvitation invitation = invitations.get(i);
                        Project project = invitation.getProject();
                        project.setOrganization(findOrganization(project.getOrganizationId(), organizations));
                        // Inserting at index i puts the invitations at the top in their server
                        // order, ahead of any items already in the adapter.
                        MainActivity.this.adapter.insert(new ProjectListAdapter.Item(invitation), i);
                    }
                }
            }
            // The chained task starts in local mode and then runs its server stage, whose
            // onPostExecute hides the progress bar shown in this task's onPreExecute.
            MainActivity.this.projectsTask = new ProjectsLoadTask();
            MainActivity.this.projectsTask.execute((String) null);
        }

        @Override
        protected final void onCancelled() {
            if (MainActivity.this.invitationsTask == this) {
                MainActivity.this.invitationsTask = null;
            }
        }
    }

    /**
     * Works in two stages. The public constructor creates a local-mode task with an empty
     * Projects; on success, its onPostExecute starts a server-mode task holding the local list, so
     * the server result can be compared with what is stored. The String parameter is an
     * organization id, or null for all projects.
     */
    private final class ProjectsLoadTask extends AsyncTask<String, Void, Boolean> {
        // 1 reads the local database, 0 fetches from the server
        private int mode;
        private Projects projects;
        private String projectId;
        private RetrofitError error;

        public ProjectsLoadTask() {
            this(1, new Projects());
        }

        private ProjectsLoadTask(int mode, Projects projects) {
            this.mode = mode;
            this.projects = projects;
        }

        @Override
        protected final void onPreExecute() {
            // Swipe refresh stays disabled for the whole load, and projectsLoaded re-enables it
            // only when items exist. The progress bar is shown only for the server stage, and only
            // when the swipe indicator is not already spinning.
            swipeRefresh.setEnabled(false);
            if (this.mode == 0 && !swipeRefresh.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        private Boolean fetchProjects(String... params) {
            if (isCancelled()) {
                return true;
            }

            synchronized (lock) {
                // execute((String) null) passes a one-element array holding null, so projectId
                // becomes null and the all-projects branches are taken.
                projectId = (params == null) ? null : params[0];
                try {
                    switch (mode) {
                        case 0:
                            Projects result;
                            if (TextUtils.isEmpty(projectId)) {
                                result = new Projects(ProjectManager.fetchProjects(new retrofit.ErrorHandler() {
                                    @Override
                                    public Throwable handleError(RetrofitError retrofitError) {
                                        throw retrofitError;
                                    }
                                }, appContext));
                            } else {
                                result = new Projects(ProjectManager.fetchProjects(projectId, new retrofit.ErrorHandler() {
                                    @Override
                                    public Throwable handleError(RetrofitError retrofitError) {
                                        throw retrofitError;
                                    }
                                }, appContext));
                            }

                            // An empty local list is replaced by the server result, which is saved
                            // as is. Otherwise the stored projects (all of them, or those under
                            // the given id) are deleted and the server result saved in their
                            // place, but only when needsUpdate returns true. When it returns
                            // false, the local list is kept and cached.
                            if (projects.isEmpty()) {
                                projects = result;
                                ProjectManager.saveProjects(result, appContext);
                            } else if (projects.needsUpdate(result)) {
                                if (TextUtils.isEmpty(projectId)) {
                                    ProjectManager.deleteAllProjects(appContext);
                                } else {
                                    ProjectManager.deleteOrganizationProjects(appContext, projectId);
                                }
                                ProjectManager.saveProjects(result, appContext);
                                projects = result;
                            }

                            // Each kept project is put into the shared ProjectCache under its id,
                            // replacing any entry with the same id.
                            ProjectCache cache = ProjectCache.getInstance();
                            if (projects != null && projects.size() != 0) {
                                for (Project project : projects) {
                                    cache.projects.put(project.getId(), project);
                                }
                            }
                            break;
                        case 1:
                            if (TextUtils.isEmpty(projectId)) {
                                projects = new Projects(ProjectManager.getLocalProjects(appContext));
                            } else {
                                projects = new Projects(ProjectManager.getLocalProjects(appContext, projectId));
                            }
                            break;
                        default:
                            break;
                    }
                    // Returns false if the task was cancelled during the load.
                    return !isCancelled();
                } catch (RetrofitError e) {
                    this.error = e;
                    return false;
                } catch (SQLException e) {
                    return false;
                }
            }
        }

        @Override
        protected final Boolean doInBackground(String... params) {
            return fetchProjects(params);
        }

        @Override
        protected final void onPostExecute(final Boolean success) {
            projectList.setVisibility(View.VISIBLE);

            // Runs for both stages. The field is cleared before the follow-up task may be
            // assigned, so loadProjects can still cancel the server stage if a new reload begins.
            projectsTask = null;
            if (mode == 0) {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }
            if (isCancelled()) {
                return;
            }

            if (success) {
                if (mode == 1) {
                    // The server stage reuses the same id and gets the local list. When the local
                    // list is empty, nothing is shown yet and the server stage alone fills the
                    // adapter.
                    projectsTask = new ProjectsLoadTask(0, projects);
                    projectsTask.execute(projectId);
                    if (projects.isEmpty()) return;
                }
                projectsLoaded(projects);
            } else {
                // On failure, shows a Snackbar with a reload action when the adapter still holds
                // items, or a toast and a disabled swipe otherwise; a 401 from the server also
                // goes to onUnauthorized.
                progressBar.setVisibility(View.GONE);

                if (adapter.getCount() > 0) {
                    Snackbar.make(findViewById(R.id.root_coordinator_layout), R.string.error_failed_to_get_project_list, Snackbar.LENGTH_LONG)
                            .setAction(R.string.label_reload, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreshProjects();
                                }
                            }).show();
                } else {
                    swipeRefresh.setEnabled(false);
                    Toast.makeText(appContext, R.string.error_failed_to_get_project_list, Toast.LENGTH_SHORT).show();

                }
                if (error != null) {
                    switch (ErrorMessages.getStatusCode(error)) {
                        case HttpURLConnection.HTTP_UNAUTHORIZED:
                            onUnauthorized();
                            break;
                    }
                }
            }
        }

        @Override
        protected final void onCancelled() {
            if (projectsTask == this) {
                projectsTask = null;
            }
        }
    }

    /**
     * Rebuilds the project items from the database after bus events. The Integer argument picks
     * the query: 0 chooses by whether an organization is selected, 1 loads stored projects, and
     * both callers pass 0.
     */
    private final class ProjectActionTask extends AsyncTask<Integer, Void, Boolean> {
        private List<Project> projects;

        @Override
        protected final void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        private Boolean updateProjects(Integer... params) {
            try {
                switch (params[0]) {
                    case 0:
                        if (organization == null) {
                            projects = ProjectManager.loadAllProjects(appContext);
                        } else {
                            projects = ProjectManager.loadOrganizationProjects(appContext);
                        }
                        break;
                    case 1:
                        projects = ProjectManager.loadStoredProjects(appContext);
                        break;
                }
                return true;
            } catch (SQLException e) {
                return false;
            }
        }

        @Override
        protected final Boolean doInBackground(Integer... params) {
            return updateProjects(params);
        }

        @Override
        protected final void onPostExecute(final Boolean success) {
            if (success) {
                projectsLoaded(projects);
            } else {
                progressBar.setVisibility(View.GONE);

                if (adapter.getCount() > 0) {
                    Snackbar.make(findViewById(R.id.root_coordinator_layout), R.string.error_failed_to_get_project_list, Snackbar.LENGTH_LONG)
                            .setAction(R.string.label_reload, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreshProjects();
                                }
                            }).show();
                } else {
                    swipeRefresh.setEnabled(false);
                    Toast.makeText(appContext, R.string.error_failed_to_get_project_list, Toast.LENGTH_SHORT).show();
                }
            }
            // Hides the progress bar after either outcome, including the one shown by
            // subscribeProjectInvitationEvent.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * First load at startup. It reads stored organizations and projects off the main thread, then
     * its onPostExecute starts the server path through loadOrganizations.
     */
    private final class LocalProjectsLoadTask extends AsyncTask<Void, Void, Projects> {
        private LocalProjectsLoadTask() {
        }

        private Projects loadLocalProjects() {
            final List<Organization> organizations = OrganizationManager.getOrganizations(appContext);
            if (!organizations.isEmpty()) {
                // updateDrawer builds views, so it is posted to the main thread. When no
                // organizations are stored it is skipped, leaving the drawer built in onCreate.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDrawer(organizations);
                    }
                });
            }

            try {
                return new Projects(ProjectManager.getLocalProjects(appContext));
            } catch (SQLException e) {
                return new Projects();
            }
        }

        @Override
        protected final Projects doInBackground(Void... params) {
            return loadLocalProjects();
        }

        @Override
        protected final void onPostExecute(Projects projects) {
            // With nothing stored, the list stays hidden until the server load finishes.
            if (!projects.isEmpty()) {
                projectsLoaded(projects);
            }
            loadOrganizations();
        }
    }
}
