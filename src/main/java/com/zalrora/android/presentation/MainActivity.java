/*
 * Shows the user's project list as one screen: either the personal list, when currentOrganization
 * is null, or one organization's projects, with a navigation drawer, search, swipe-to-refresh and
 * a floating button for new projects. onCreate binds the views and starts loadOrganizations and
 * reloadProjects(null). reloadProjects first shows what the local source returns and then calls
 * fetchProjects for the server copy. loadProjectList rereads only the local source.
 * displayProjects merges each result into the shared adapter and restores the saved scroll. The
 * adapter, currentOrganization, projectSubscription and the scroll fields are shared by these
 * paths, and switching lists goes through reload, which cancels any server fetch still running.
 */
package com.zalrora.android.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.AppDependencies;
import app.support.AppHelper;
import app.data.repository2.AccountRepository;
import app.data.repository2.OrganizationRepository;
import app.data.remote.screen.ContextHolder;
import app.data.remote.screen.ProjectCreatedComparatorFunc;
import app.data.remote.screen.ProjectJoinedComparatorFunc;
import app.data.remote.screen.ProjectListFlattenFunc;
import app.data.remote.screen.ProjectListRequestFunc;
import app.data.remote.screen.ProjectRepository;
import app.data.remote.screen.RestAdapterEmitter;
import app.domain.usecase.InvitationOrganizationFunc;
import app.domain.usecase.InvitationToItemFunc;
import app.domain.usecase.OrganizationProjectsReplaceFunc;
import app.domain.usecase.ProjectListCachePutFunc;
import app.domain.usecase.ListFlattenFunc;
import app.domain.usecase.ListMergeFunc;
import app.domain.usecase.JoinedProjectsReplaceFunc;
import app.domain.usecase.ListTransformer;
import app.domain.usecase.OrganizationMenuItemsFunc;
import app.domain.usecase.OrganizationSyncFunc;
import app.domain.usecase.ProjectListServices;
import app.domain.usecase.ScreenCallback;
import app.domain.usecase.payment.PaymentLogPredicate;
import app.domain.usecase.payment.PaymentLogToPlanMapper;
import app.listener.BaseLogoutActivity;
import app.listener.ReloadClickListener;
import app.listener.MainDrawerListener;
import app.listener.SearchExpandListener;
import app.listener.MainNewProjectClickListener;
import app.listener.MainNoopClickListener;
import app.listener.MainProjectListAdapter;
import app.listener.MainResultConsumer;
import app.listener.PlanSelectedObserver;
import app.listener.MainSwipeRefreshListener;
import app.listener.NoProjectsFilterListener;
import app.listener.OrganizationListObserver;
import app.listener.ProjectListObserver;
import app.listener.SearchListenerBinding;
import app.ui.handlers.MenuAdapter;
import app.listener.fcm.ErrorLogConsumer;
import app.listener.fcm.FcmTokenSuccessListener;
import app.listener.fcm.FcmTokenViewModel;
import app.listener.fcm.CurrentPlanConsumer;
import app.support.NoOpClickListener;
import app.support.BusProvider;
import app.support.event.MembershipEvent;
import app.tracking.ActivityListener;
import app.tracking.CompositeAnalyticsService;
import app.tracking.PerformanceKt;
import app.client.core.data.repository.api.converter.OrganizationConverter;
import app.client.core.data.repository.api.converter.ProjectConverter;
import app.client.core.data.repository.api.converter.ProjectInvitationConverter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.getbase.floatingactionbutton.AddFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.perf.metrics.Trace;
import com.zalrora.android.ProttApplication;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.OrganizationApi;
import com.zalrora.android.data.repository.api.retrofit.ProjectApi;
import com.zalrora.android.data.repository.api.retrofit.ProjectInvitationApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.domain.model.Organization;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.ProjectItem;
import com.zalrora.android.presentation.widget.ProjectEmptyView;
import com.zalrora.android.presentation.widget.ProjectListAdapter;
import com.squareup.otto.Subscribe;
import com.trello.rxlifecycle.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * The unqualified bindUntilEvent and bindToLifecycle calls used with compose come from the
 * superclass chain. Streams composed with them stop at destroy or at the matching lifecycle event.
 */
public class MainActivity extends BaseLogoutActivity{
	/** Request code of a project opened from the list; onActivityResult handles it as 1. */
	public static final int REQUEST_CODE = 1;
	/**
	 * Replaced by a fresh adapter on every reloadProjects. The static helpers edit its items list
	 * directly, so each change is followed by a notify call on the same adapter.
	 */
	public ProjectListAdapter adapter;
	public LinearLayoutManager layoutManager;
	/**
	 * Together with scrollOffset, filled by saveScrollPosition before a refresh and reset to 0 by
	 * reloadProjects. displayProjects restores the position only when either one is non-zero.
	 */
	public int scrollPosition;
	public int scrollOffset;
	/**
	 * Stays null until onCreateOptionsMenu runs, and updateSearchView returns at once for a null
	 * item, so early list updates leave the menu alone.
	 */
	public MenuItem searchMenuItem = null;
	/**
	 * Null selects the personal list. It also decides which local and remote source is used,
	 * whether displayProjects keeps non-project rows, and whether launcher shortcuts are rebuilt.
	 */
	public Organization currentOrganization;
	public View leftDrawerLayout;
	public ActionBarDrawerToggle drawerToggle;
	public Context appContext;
	@BindView(R.id.button_add_project) public AddFloatingActionButton mAddFloatingActionButton;
	@BindView(R.id.coordinator_layout) public CoordinatorLayout mCoordinatorLayout;
	@BindView(R.id.drawer_layout) public DrawerLayout mDrawerLayout;
	public ListView navigationList;
	@BindView(R.id.layer_no_projects) public ProjectEmptyView mNoProjectsView;
	@BindView(R.id.progress_bar) public ProgressBar mProgressBar;
	@BindView(R.id.list_projects) public RecyclerView mProjectListView;
	@BindView(R.id.swipe_refresh) public SwipeRefreshLayout mSwipeRefreshLayout;
	public FcmTokenViewModel viewModel;
	/**
	 * Only fetchProjects assigns this. reload and reloadProjects unsubscribe it and null it before
	 * starting a new load, so two server fetches do not write into the same adapter. The
	 * cached-list subscriptions are not stored here.
	 */
	public Subscription projectSubscription;
	/**
	 * reload calls loadOrganizations again only while this is false.
	 */
	public boolean isOrganizationsLoaded;
	/**
	 * Declared as ScreenCallback, but every use in this class casts it to ProjectListServices.
	 */
	public ScreenCallback dependencies;
	public Unbinder unbinder;
	public Trace projectsLoadingTrace;
	public long startTimeMillis;

	/**
	 * Closes the drawer first and then acts on the row type. The ORGANIZATION case assigns
	 * currentOrganization inside the call because showOrganization does not set it, while the
	 * reload it triggers reads that field.
	 */
	public AdapterView.OnItemClickListener navigationItemClickListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
			MenuAdapter.Item menuItem = (MenuAdapter.Item)navigationList.getAdapter().getItem(position);
			mDrawerLayout.closeDrawer(leftDrawerLayout, true);
			switch(menuItem.type){
				case DEV_SHARED_LIST:
					startActivity(new Intent(MainActivity.this, SharedProjectsActivity.class));
					break;
				case SETTINGS:
					Intent intent = new Intent(MainActivity.this, ApplicationSettingsActivity.class);
					MainActivity.this.startActivity(intent);
					break;
				case HELP:
					AppHelper.openCustomTab(MainActivity.this, getString(R.string.url_help_page));
					break;
				case CONTACT:
					AppHelper.composeEmail(MainActivity.this, getString(R.string.contact_email));
					break;
				case ACCOUNT:
					showMyProjects();
					break;
				case ORGANIZATION:
					showOrganization(currentOrganization = menuItem.organization);
					break;
				case USER_SETTINGS:
					startActivity(UserSettingsActivity.createIntent(MainActivity.this));
					break;
			}
		}
	};

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		appContext = getApplicationContext();
		// The use cases come from the application's component through getValue, and the factory
		// passes them to the view model.
		AppDependencies dependencies = ((ProttApplication) getApplication()).apiComponent;
		// ViewModelProviders.of scopes the view model to this activity, so the same instance
		// survives configuration changes and its LiveData can be observed again.
		viewModel = ViewModelProviders.of(this, new FcmTokenViewModel.FcmTokenViewModelFactory(dependencies.registerFcmTokenUseCase.getValue(),
			dependencies.paymentLogUseCase.getValue())).get(FcmTokenViewModel.class);
		// Binds the @BindView fields. It must follow setContentView and come before any of those
		// fields is used; onDestroy releases it through the stored Unbinder.
		unbinder = ButterKnife.bind(this);
		// Assigned before observeAccount, loadOrganizations and reloadProjects, which all cast it
		// to ProjectListServices.
		this.dependencies = new ProjectListServices(appContext);
		for (ActivityListener analyticsHandler : AppHelper.getAnalytics(this).services) {
			analyticsHandler.onShowProjectList();
		}
		// Observed with this activity as lifecycle owner, so the result consumer runs only while
		// the screen is started.
		viewModel.getMessages().observe(this, new MainResultConsumer(this));
		// publishes the current plan taken from the payment log
		viewModel.getDisposables().add(viewModel.getPaymentLogUseCase().getRepository().current()
			.filter(PaymentLogPredicate.INSTANCE)
			.map(PaymentLogToPlanMapper.INSTANCE)
			.subscribe(new CurrentPlanConsumer<>(viewModel), ErrorLogConsumer.INSTANCE));
		viewModel.getPlan().observe(this, new PlanSelectedObserver(this));
		final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		final ImageView imageView = (ImageView)findViewById(R.id.account_background);
		imageView.setOnClickListener(new MainNoopClickListener(this));
		// setRecycleChildrenOnDetach returns the list's child views to the recycled pool when the
		// RecyclerView is detached from the window.
		layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		layoutManager.setRecycleChildrenOnDetach(true);
		mProjectListView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		mProjectListView.setLayoutManager(layoutManager);
		// Kept hidden until displayProjects or showLoadError decides between the empty text and
		// the error text.
		mNoProjectsView.hideContent();
		mAddFloatingActionButton.setOnClickListener(new MainNewProjectClickListener(this));
		mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.fallback_accent));
		mSwipeRefreshLayout.setOnRefreshListener(new MainSwipeRefreshListener(this));
		View view = findViewById(R.id.left_drawer_layout);
		// Setting a click listener makes the drawer panel clickable, so touches on it are consumed
		// by the panel instead of reaching the content under it.
		if(view != null){
			view.setOnClickListener(new NoOpClickListener());
		}
		leftDrawerLayout = view;
		observeAccount();
		// Built first without organization rows; loadOrganizations rebuilds it when the stored
		// organizations give a non-empty item list.
		navigationList = AppHelper.createNavigationList(this, null, navigationItemClickListener);
		mDrawerLayout.getContext().getDrawable(R.drawable.drawer_shadow);
		// The toggle is registered as a drawer listener so the home icon follows the drawer;
		// onPostCreate and onConfigurationChanged keep it in sync.
		drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.open, R.string.close);
		mDrawerLayout.addDrawerListener(drawerToggle);
		mDrawerLayout.addDrawerListener(new MainDrawerListener(this));
		isOrganizationsLoaded = false;
		// Both the start time and the named performance trace are taken just before the first
		// loads start, so they cover the project loading.
		startTimeMillis = System.currentTimeMillis();
		projectsLoadingTrace = PerformanceKt.startTrace("projects_loading_time");
		loadOrganizations();
		// The first load is the personal list, which matches currentOrganization still being null.
		reloadProjects(null);
		getApplicationContext();
		// Only on a fresh start, not on re-creation: the Firebase instance ID result is handed to
		// the view model through the success listener.
		if (savedInstanceState == null) {
			FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
			instanceId.getInstanceId().addOnSuccessListener(new FcmTokenSuccessListener<>(viewModel));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		getMenuInflater().inflate(R.menu.menu_main, menu);
		// This local shadows the field and is copied into it at the end, so updateSearchView can
		// reach the item later.
		final MenuItem searchMenuItem = menu.findItem(R.id.menu_item_search);
		final SearchView searchView = (SearchView)searchMenuItem.getActionView();
		SearchExpandListener expandListener = new SearchExpandListener(this);
		MenuItemCompat.setOnActionExpandListener(searchMenuItem, expandListener);
		NoProjectsFilterListener filterListener = new NoProjectsFilterListener(this);
		// Query text changes go through the binding, which is given the filter listener for the
		// no-projects view.
		searchView.setOnQueryTextListener(new SearchListenerBinding(this, filterListener));
		this.searchMenuItem = searchMenuItem;
		return true;
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		unbinder.unbind();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item){
		// The drawer toggle handles the home button by opening or closing the drawer; other items
		// fall through to the default handling.
		boolean handled = drawerToggle.onOptionsItemSelected(item);
		if(handled){
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause(){
		super.onPause();
		// Pausing stops both loading indicators. Unregistering here pairs with onResume, so bus
		// events reach this activity only while it is resumed.
		mSwipeRefreshLayout.setRefreshing(false);
		mProgressBar.setVisibility(View.GONE);
		BusProvider.bus.unregister(this);
	}

	@Override
	public void onPostCreate(final Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		// Called after state restore so the drawer indicator matches whether the drawer was left
		// open.
		drawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		MenuItem searchItem = menu.findItem(R.id.menu_item_search);
		// Recomputes visibility, hint and width of the search item each time the menu is prepared.
		updateSearchView(searchItem, currentOrganization);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume(){
		super.onResume();
		BusProvider.bus.register(this);
	}

	/**
	 * Loads the list from the server and hands the result to ProjectListObserver. With no
	 * organization, the invitations list and the personal project list are zipped. The projects
	 * are sorted by the created comparator, replaced and cached, have organizations attached, and
	 * are combined by ListMergeFunc. With an organization, only its projects are requested by id,
	 * sorted by the joined comparator, replaced and cached. Both run on the io scheduler, deliver
	 * on the main thread, and are stored in projectSubscription.
	 */
	public static void fetchProjects(final MainActivity activity, final Organization organization){
		final Observer<List<ProjectItem>> observer = new ProjectListObserver(activity);
		if (organization == null) {
			final ProjectListServices interactor = (ProjectListServices) activity.dependencies;
			final ContextHolder invitationRepository = interactor.invitationRemote;
			// pending invitations are fetched next to the projects and merged into one list
			final Observable invitations = RestAdapterProvider.get(new ProjectInvitationConverter(invitationRepository.context), invitationRepository.context)
				.create(ProjectInvitationApi.class).getObservableList().flatMap(new ListFlattenFunc(interactor))
				.flatMap(new InvitationOrganizationFunc(interactor)).map(new InvitationToItemFunc(interactor)).toList();
			final ProjectRepository projectRepository = (ProjectRepository) interactor.projectApi;
			// zip emits only after both sources produce their one list, so an error from either
			// source fails the combined result.
			activity.projectSubscription = Observable.zip(invitations,
				interactor.attachOrganizations(RestAdapterProvider.get(new ProjectConverter(projectRepository.context), projectRepository.context)
					.create(ProjectApi.class).getList(true, true).flatMap(new ProjectListFlattenFunc(projectRepository))
					.toSortedList(new ProjectCreatedComparatorFunc(projectRepository)).single().flatMap(new JoinedProjectsReplaceFunc(interactor))
					.flatMap(new ProjectListCachePutFunc(interactor)).subscribeOn(Schedulers.io())), new ListMergeFunc(interactor))
				.subscribeOn(Schedulers.io()).compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
		} else {
			// The id keys both the request and the replacement of that organization's stored
			// projects.
			final String id = organization.getId();
			final ProjectListServices interactor = (ProjectListServices) activity.dependencies;
			final ProjectRepository projectRepository = (ProjectRepository) interactor.projectApi;
			activity.projectSubscription = interactor.attachOrganizations(Observable.create(new RestAdapterEmitter(projectRepository))
					.flatMap(new ProjectListRequestFunc(projectRepository, id)).flatMap(new ProjectListFlattenFunc(projectRepository))
					.toSortedList(new ProjectJoinedComparatorFunc(projectRepository)).single()
					.flatMap(new OrganizationProjectsReplaceFunc(interactor, id)).flatMap(new ProjectListCachePutFunc(interactor)))
				.subscribeOn(Schedulers.io()).compose(activity.bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
		}
	}

	/**
	 * Merges a new result into the adapter. For the personal list, NONE and PROJECT rows are
	 * dropped and other rows stay, for example [INVITATION, PROJECT, PROJECT, NONE] becomes
	 * [INVITATION] before the projects are appended. For an organization every row is removed. It
	 * then rebuilds shortcuts, shows the empty view or a trailing NONE row, and restores or resets
	 * the scroll.
	 */
	public static void displayProjects(final MainActivity activity, final List<ProjectItem> projects){
		if(activity.currentOrganization == null){
			// keep only the items that are neither projects nor placeholders
			final ProjectListAdapter projectAdapter = activity.adapter;
			final ProjectItem.Type[] types = new ProjectItem.Type[]{ProjectItem.Type.NONE, ProjectItem.Type.PROJECT};
			try{
				final int count = projectAdapter.getItemCount();
				if(count > 0){
					final List<ProjectItem> remainingItems = new ArrayList<>();
					for(int i = 0; i < count; i++){
						final ProjectItem item = projectAdapter.items.get(i);
						if(!item.type.isContainedIn(types)){
							remainingItems.add(item);
						}
					}
					// The list is rewritten only when some row was dropped, but the finally block
					// notifies the full range in every case, even when the count was 0.
					if(count != remainingItems.size()){
						projectAdapter.items.clear();
						projectAdapter.items.addAll(remainingItems);
					}
				}
			} finally{
				projectAdapter.notifyItemRangeChanged(0, projectAdapter.items.size());
			}
		} else{
			final ProjectListAdapter projectAdapter = activity.adapter;
			// The size is captured before clear so notifyItemRangeRemoved reports the removed
			// range.
			final int size = projectAdapter.items.size();
			if(size > 0){
				projectAdapter.items.clear();
				projectAdapter.notifyItemRangeRemoved(0, size);
			}
		}
		// Undoes the INVISIBLE set by showMyProjects and showOrganization while they reload.
		activity.mProjectListView.setVisibility(View.VISIBLE);
		activity.adapter.items.addAll(projects);
		activity.adapter.notifyDataSetChanged();
		// Shortcuts are rebuilt only for the personal list, on platforms AppHelper reports as
		// supporting them.
		if(activity.currentOrganization == null && AppHelper.isShortcutSupported() && projects != null){
			final List<ShortcutInfo> shortcutInfoList = new ArrayList<>();
			Resources res = activity.getResources();
			// One rounded default icon bitmap is decoded once and shared by every shortcut built
			// in the loop.
			Bitmap bitmapOriginal = BitmapFactory.decodeResource(activity.getResources(),
				R.drawable.default_project_icon);
			Bitmap bitmap = RoundedBitmapDrawableFactory.create(res, bitmapOriginal).getBitmap();
			// Non-project rows are skipped, and only bookmarked projects are added. The cap is
			// checked before the bookmark test, so with a cap of 4 and six bookmarked projects
			// only the first four in list order become shortcuts.
			for(final ProjectItem item : projects){
				if(item.type != ProjectItem.Type.PROJECT){
					continue;
				}
				if(shortcutInfoList.size() >= AppHelper.getShortcutManager(activity).getMaxShortcutCountPerActivity()){
					break;
				}
				final Project project = item.project;
				if(project.isBookmarked()){
					final ShortcutInfo shortcutInfo = AppHelper.createShortcut(activity, project, bitmap);
					shortcutInfoList.add(shortcutInfo);
				}
			}
			// The whole dynamic set is replaced, so an unbookmarked project loses its shortcut and
			// an empty list clears them all.
			AppHelper.getShortcutManager(activity).removeAllDynamicShortcuts();
			AppHelper.getShortcutManager(activity).addDynamicShortcuts(shortcutInfoList);
		}
		// With 7 or more rows a NONE item is appended at the end, so 7 rows become 8 with NONE at
		// index 7. This NONE row is what the next personal-list call strips.
		if(activity.adapter.getItemCount() == 0){
			activity.mNoProjectsView.showNoProjects();
		} else{
			activity.mNoProjectsView.setVisible(false);
			if(activity.adapter.getItemCount() >= 7){
				final ProjectListAdapter projectAdapter = activity.adapter;
				final ProjectItem none = ProjectItem.getNoneItem();
				projectAdapter.items.add(none);
				projectAdapter.notifyItemInserted(projectAdapter.items.size() - 1);
			}
		}
		// Re-enabled here, but updateSearchView can switch it off again when the search view is
		// expanded.
		activity.mSwipeRefreshLayout.setEnabled(true);
		activity.updateSearchView(activity.searchMenuItem, activity.currentOrganization);
		boolean restore = false;
		// For example, a saved position of 5 with offset -40 scrolls so item 5's top sits 40
		// pixels above the list top. With both at 0 the list goes to the top.
		if(activity.scrollPosition != 0 || activity.scrollOffset != 0){
			if(activity.mProjectListView != null){
				activity.layoutManager.scrollToPositionWithOffset(activity.scrollPosition, activity.scrollOffset);
				restore = true;
			}
		}
		if(!restore){
			activity.mProjectListView.scrollToPosition(0);
		}
	}

	public static void hideLoading(final MainActivity activity){
		activity.mSwipeRefreshLayout.setRefreshing(false);
		activity.mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * With rows already shown, the list stays and a long snackbar offers reload. With nothing
	 * shown, the empty view shows its reload button and a fixed error text, and a short toast
	 * carries messageId.
	 */
	public static void showLoadError(final MainActivity activity, int messageId){
		activity.mProgressBar.setVisibility(View.GONE);
		if(activity.adapter.getItemCount() > 0){
			Snackbar snackbar = Snackbar.make(activity.mCoordinatorLayout, messageId, Snackbar.LENGTH_LONG);
			snackbar.setAction(R.string.label_reload, new ReloadClickListener(activity));
			snackbar.show();
		} else{
			final ProjectEmptyView noProjectsView = activity.mNoProjectsView;
			noProjectsView.setVisibility(View.VISIBLE);
			noProjectsView.mReloadButton.setVisibility(View.VISIBLE);
			noProjectsView.mEmptyText.setText(R.string.error_failed_to_get_project);
			noProjectsView.mEmptyText.setVisibility(View.VISIBLE);
			Toast.makeText(activity.appContext, messageId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Reads the stored organizations and turns them into drawer rows. Each emission rebuilds the
	 * drawer when the rows are not empty and then starts a server fetch of the organizations,
	 * synced and transformed, for OrganizationListObserver. Errors from the stored read are
	 * ignored, and the drawer keeps its earlier rows.
	 */
	public final void loadOrganizations(){
		final ProjectListServices interactor = (ProjectListServices) dependencies;
		((OrganizationRepository) interactor.organizationDb).getOrganizations().flatMap(new OrganizationMenuItemsFunc(interactor))
			.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<MenuAdapter.Item>>(){
			@Override
			public void onCompleted(){
			}

			@Override
			public void onError(final Throwable e){
				//Noops
			}

			@Override
			public void onNext(final List<MenuAdapter.Item> menuItems){
				if(!menuItems.isEmpty()){
					navigationList = AppHelper.createNavigationList(MainActivity.this, menuItems, navigationItemClickListener);
				}
				final ProjectListServices repository = (ProjectListServices) dependencies;
				final Context context = repository.organizationRemote.context;
				RestAdapterProvider.get(new OrganizationConverter(), context).create(OrganizationApi.class).getList()
					.flatMap(new OrganizationSyncFunc(repository))
					.flatMap(new ListTransformer(repository))
					.subscribeOn(Schedulers.io())
					.compose(bindToLifecycle())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new OrganizationListObserver(MainActivity.this));
			}
		});
	}

	/**
	 * Cancels any server fetch still running, reloads organizations if they are not marked loaded,
	 * and then reloads the list for currentOrganization. That field must therefore be set before
	 * calling this.
	 */
	public final void reload(){
		if(projectSubscription != null && !projectSubscription.isUnsubscribed()){
			projectSubscription.unsubscribe();
		}
		projectSubscription = null;
		if(!isOrganizationsLoaded){
			loadOrganizations();
		}
		reloadProjects(currentOrganization);
	}

	/** The empty view's reload button loads the list again. */
	public void onClickReloadButton(){
		reload();
	}

	/** Opening the drawer rebuilds its rows from the stored organizations. */
	public final void updateDrawerState(){
		loadOrganizations();
	}

	/**
	 * Unlike reload, this keeps the current adapter and rows and rereads only the local source
	 * through loadProjectList.
	 */
	public final void refreshProjects(){
		mProgressBar.setVisibility(View.VISIBLE);
		loadProjectList(currentOrganization);
	}

	/**
	 * Starts over with an empty adapter and zero scroll, so displayProjects scrolls to the top.
	 * The progress bar is shown only when the swipe indicator is not already running. The cached
	 * result, if any, is displayed, and fetchProjects runs after onNext or onError.
	 */
	public final void reloadProjects(final Organization organization){
		if(projectSubscription != null && !projectSubscription.isUnsubscribed()){
			projectSubscription.unsubscribe();
		}
		projectSubscription = null;
		scrollPosition = 0;
		scrollOffset = 0;
		adapter = new MainProjectListAdapter(this, this, new ArrayList<>());
		mProjectListView.setAdapter(adapter);
		mNoProjectsView.hideContent();
		updateSearchView(searchMenuItem, organization);
		if(!mSwipeRefreshLayout.isRefreshing()){
			mProgressBar.setVisibility(View.VISIBLE);
		}
		// cached projects are shown first, then the server is asked for fresh ones
		Observer<List<ProjectItem>> observer = new Observer<List<ProjectItem>>(){
			@Override
			public void onCompleted(){
			}

			@Override
			public void onError(Throwable e){
				Timber.w(e);
				fetchProjects(MainActivity.this, organization);
			}

			@Override
			public void onNext(List<ProjectItem> projects){
				// An empty cached list is not displayed, so the empty view does not flash before
				// the server reply.
				if(!projects.isEmpty()){
					displayProjects(MainActivity.this, projects);
				}
				fetchProjects(MainActivity.this, organization);
			}
		};
		if(organization == null){
			((ProjectListServices) dependencies).loadProjects().compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
		} else{
			((ProjectListServices) dependencies).loadOrganizationProjects(organization.getId()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
		}
	}

	/**
	 * For each account emission, passes the account and the GIF playback setting to the analytics
	 * services and shows the account in the drawer header.
	 */
	public final void observeAccount(){
		((AccountRepository) ((ProjectListServices) dependencies).accountDb).getAccount().observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Account>(){
			@Override
			public void onCompleted(){
				//noop
			}

			@Override
			public void onError(final Throwable e){
				Timber.w(e);
			}

			@Override
			public void onNext(final Account account){
				AppHelper.getAnalytics(MainActivity.this).onAccountChanged(account);
				CompositeAnalyticsService analyticsService = AppHelper.getAnalytics(MainActivity.this);
				boolean isAnimatedGifSupportEnabled = AppHelper.isPlayGifAnimationEnabled(MainActivity.this.getApplicationContext());
				for(ActivityListener activityListener : analyticsService.services){
					activityListener.onPlayAnimatedGif(isAnimatedGifSupportEnabled);
				}
				AppHelper.showAccount(MainActivity.this, account);
			}
		});
	}

	/**
	 * Rereads the local list without a server call. Invitation rows are kept across the refresh:
	 * [INVITATION A, PROJECT B, NONE] is cleared and A is put back before displayProjects appends
	 * the new projects. A failure hides the loaders and shows the list-load error.
	 */
	public final void loadProjectList(final Organization organization){
		if(!mSwipeRefreshLayout.isRefreshing()){
			mProgressBar.setVisibility(View.VISIBLE);
		}
		Observer<List<ProjectItem>> observer = new Observer<List<ProjectItem>>(){
			@Override
			public void onCompleted(){
			}

			@Override
			public void onError(final Throwable e){
				Timber.w(e);
				hideLoading(MainActivity.this);
				showLoadError(MainActivity.this, R.string.error_failed_to_get_project_list);
			}

			@Override
			public void onNext(final List<ProjectItem> projects){
				hideLoading(MainActivity.this);
				// invitations survive the refresh, everything else is replaced
				final ArrayList<ProjectItem> projectsInvitations = new ArrayList<>();
				final int count = MainActivity.this.adapter.getItemCount();
				for(int i = 0; i < count; i++){
					final List<ProjectItem> items = MainActivity.this.adapter.items;
					// The bounds check means a list shorter than getItemCount yields null for the
					// missing positions, and those are skipped.
					final ProjectItem item = items != null && items.size() > i ? MainActivity.this.adapter.items.get(i) : null;
					if(item != null && item.type == ProjectItem.Type.INVITATION){
						projectsInvitations.add(item);
					}
				}
				// Runs before the clear because the saved values feed the scroll restore at the
				// end of displayProjects.
				MainActivity.this.saveScrollPosition();
				final ProjectListAdapter projectAdapter = MainActivity.this.adapter;
				final int size = projectAdapter.items.size();
				if(size > 0){
					projectAdapter.items.clear();
					projectAdapter.notifyItemRangeRemoved(0, size);
				}
				MainActivity.this.adapter.items.addAll(projectsInvitations);
				MainActivity.this.adapter.notifyDataSetChanged();
				MainActivity.displayProjects(MainActivity.this, projects);
			}
		};
		if(organization == null){
			((ProjectListServices) this.dependencies).loadProjects().compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
		} else{
			((ProjectListServices) this.dependencies).loadOrganizationProjects(organization.getId()).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
		}
	}


	/**
	 * Delivered through the bus only between onResume and onPause. Only a DELETED_MYSELF event
	 * reloads the list; other actions are ignored.
	 */
	@Subscribe public void subscribeProjectMembershipEvent(final MembershipEvent membershipEvent){
		if(membershipEvent.type == MembershipEvent.Action.DELETED_MYSELF){
			reload();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfiguration){
		super.onConfigurationChanged(newConfiguration);
		// The search view width is set from the screen width, so it is recomputed after a
		// configuration change.
		drawerToggle.onConfigurationChanged(newConfiguration);
		updateSearchView(searchMenuItem, currentOrganization);
	}

	/**
	 * Hides the list until displayProjects makes it visible, clears the organization so reload
	 * loads the personal list, and sets the generic title.
	 */
	public final void showMyProjects(){
		mProjectListView.setVisibility(View.INVISIBLE);
		final ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.setTitle(R.string.activity_label_projects);
		}
		currentOrganization = null;
		reload();
	}

	/**
	 * Sets the title from the organization's name and reloads. It reads nothing from
	 * currentOrganization, so callers assign that field first.
	 */
	public final void showOrganization(final Organization organization){
		mProjectListView.setVisibility(View.INVISIBLE);
		final String organizationName = organization.getName();
		final ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.setTitle(organizationName);
		}
		reload();
	}

	/**
	 * The search item is visible only when the adapter has rows; otherwise it is hidden and
	 * collapsed. The hint names the organization when there is one, and the maximum width is the
	 * screen width in pixels. While the view is expanded, swipe refresh is disabled.
	 */
	public final void updateSearchView(MenuItem searchItem, final Organization organization){
		if(searchItem == null) return;
		if(adapter != null && adapter.getItemCount() > 0){
			searchItem.setVisible(true);
		} else{
			searchItem.setVisible(false);
			searchItem.collapseActionView();
		}
		final SearchView searchView = (SearchView)searchItem.getActionView();
		if(organization == null){
			searchView.setQueryHint(getString(R.string.hint_my_projects_search_view));
		} else{
			searchView.setQueryHint(getString(R.string.hint_org_projects_search_view, organization.getName()));
		}
		final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		searchView.setMaxWidth(displayMetrics.widthPixels);
		if(searchItem.isActionViewExpanded()){
			if(mSwipeRefreshLayout != null){
				mSwipeRefreshLayout.setEnabled(false);
			}
		}
	}
	
	/**
	 * Records the first visible position and its child's top minus the list's top padding. With
	 * padding 16 and a top at 20 the offset is 4; a child partly scrolled off gives a negative
	 * offset. With no list or no children both values become 0.
	 */
	public final void saveScrollPosition(){
		if(mProjectListView == null || mProjectListView.getChildCount() == 0){
			scrollPosition = 0;
			scrollOffset = 0;
			return;
		}

		scrollPosition = layoutManager.findFirstVisibleItemPosition();
		final View firstChildView = mProjectListView.getChildAt(0);
		scrollOffset = firstChildView != null ? firstChildView.getTop() - mProjectListView.getPaddingTop() : 0;
	}

	/**
	 * For REQUEST_CODE, result 1 or RESULT_OK refreshes, 4 switches to the personal list, and 5
	 * switches to the organization in the extras. For request 2, only RESULT_OK refreshes; for
	 * request 3, RESULT_OK or 1 refreshes. Other codes do nothing.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
			case REQUEST_CODE:{
				if(resultCode == 1){
					refreshProjects();
				} else if(resultCode == 4){
					showMyProjects();
				} else if(resultCode == 5){
					// Result 5 expects data with extras that hold a serialized Organization under
					// this key.
					currentOrganization = (Organization)data.getExtras().getSerializable("BUNDLE_KEY_ORGANIZATION");
					showOrganization(currentOrganization);
				} else if(resultCode == Activity.RESULT_OK){
					refreshProjects();
				}
				break;
			}
			case 2:{
				if(resultCode == Activity.RESULT_OK){
					refreshProjects();
				}
				break;
			}
			case 3:{
				if(resultCode == Activity.RESULT_OK || resultCode == 1){
					refreshProjects();
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed(){
		// Back first closes an open drawer and leaves the activity only when the drawer is already
		// closed.
		if(mDrawerLayout.isDrawerOpen(leftDrawerLayout)){
			mDrawerLayout.closeDrawer(leftDrawerLayout, true);
		} else{
			super.onBackPressed();
		}
	}
}
