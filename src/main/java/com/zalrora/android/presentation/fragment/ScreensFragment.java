/*
 * Shows a project's screens in a list, first loading the project and then its screen list, with
 * RxJava moving each result to the main thread. onAttach builds the repository from the
 * application context. onCreateView binds the views, reads the project id from the arguments and
 * looks up the project. When the project arrives it sets up pull-to-refresh, the drag helper, the
 * adapter and a divider, starts a performance trace and calls loadScreens. loadScreens replaces
 * any earlier load, posts STARTED and FINISHED ScreenLoadEvents on the bus, and ends in
 * showScreens or showLoadError. Both subscriptions end when the view is destroyed.
 */
package com.zalrora.android.presentation.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.repository2.FindTransitionsByTypeCallable;
import app.data.repository2.ProjectRepository;
import app.data.repository2.TransitionRepository;
import app.domain.usecase.ListNonEmpty;
import app.domain.usecase.MarkerInterface;
import app.domain.usecase.ScreenRepositoryImpl;
import app.ui.handlers.ScreenDividerDecoration;
import app.ui.handlers.ScreenListAdapter;
import app.presentation.listener.ScreenTouchCallback;
import app.presentation.listener.ScreenListClickAdapter;
import app.presentation.listener.OverlayTransitionsObserver;
import app.presentation.listener.ScreensRefreshListener;
import app.support.BusProvider;
import app.support.event.ScreenLoadEvent;
import app.tracking.PerformanceKt;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.firebase.perf.metrics.Trace;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;
import com.zalrora.android.domain.model.Screen;
import com.zalrora.android.domain.model.ScreenList;
import com.zalrora.android.presentation.CommentsActivity;
import com.zalrora.android.presentation.widget.ScreensRecyclerView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Objects;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * RxFragment supplies bindUntilEvent, which this class uses to end its subscriptions at
 * DESTROY_VIEW.
 */
public class ScreensFragment extends RxFragment {
    public static final int DEFAULT_POSITION;
    public Context context;
    public ScreenListAdapter adapter;
    public String projectId;
    public Project project;
    /**
     * Set to the current time just before the first load and to -1 once the trace is reported.
     * Only the first non-null screen list after that point stops the trace.
     */
    public long loadStartTime;
    public Trace loadTrace;
    public boolean hasOverlayTransitions;
    public Vibrator vibrator;
    public MarkerInterface screenRepository;
    public Subscription screensSubscription;
    public Unbinder unbinder;

    @BindView(R.id.screens_recycler_view)
    public ScreensRecyclerView mScreensRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    public SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.no_screens_view)
    public View mNoScreensView;
    @BindView(R.id.progress_spin)
    public CircularProgressBar mProgressSpin;
    @BindView(R.id.reload_button)
    public Button mReloadButton;

    static {
        DEFAULT_POSITION = 0;
    }

    /**
     * This helper takes the fragment as an argument and passes both ids to the comments screen
     * under fixed intent keys.
     */
    public static void openComments(ScreensFragment fragment, String projectId, String screenId) {
        Objects.requireNonNull(fragment);
        Intent intent = new Intent(fragment.getActivity(), CommentsActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
        intent.putExtra("INTENT_KEY_SCREEN_ID", screenId);
        fragment.startActivity(intent);
    }

    /**
     * Does nothing once the fragment is detached. Otherwise it hides the spinner, shows the empty
     * view and turns pull-to-refresh off, leaving the reload button as the way to retry.
     */
    public static void showLoadError(ScreensFragment fragment) {
        if (!fragment.isDetached()) {
            Toast.makeText(fragment.getActivity(), R.string.error_failed_to_get_screens, Toast.LENGTH_SHORT).show();
            fragment.mProgressSpin.setVisibility(View.GONE);
            fragment.mSwipeRefreshLayout.setRefreshing(false);
            fragment.mNoScreensView.setVisibility(View.VISIBLE);
            fragment.mSwipeRefreshLayout.setEnabled(false);
        }
    }

    /**
     * The empty view shows when the adapter is null or has no items. The list and the refresh
     * layout are made visible in either case.
     */
    public static void showScreens(ScreensFragment fragment) {
        fragment.mProgressSpin.setVisibility(View.GONE);
        fragment.mSwipeRefreshLayout.setRefreshing(false);
        fragment.mSwipeRefreshLayout.setEnabled(true);
        ScreenListAdapter adapter = fragment.adapter;
        if (adapter == null || adapter.getItemCount() <= 0) {
            fragment.mNoScreensView.setVisibility(View.VISIBLE);
        } else {
            fragment.mNoScreensView.setVisibility(View.GONE);
        }
        fragment.mScreensRecyclerView.setVisibility(View.VISIBLE);
        fragment.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override  // RxFragment
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Returns null rather than an empty list when there are no items. getSelectedScreens must
     * return an ArrayList, or the cast throws.
     */
    public ArrayList<Screen> getScreens() {
        return (adapter == null || adapter.getItemCount() == 0) ? null : (ArrayList) adapter.getSelectedScreens();
    }

    @Override  // RxFragment
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context outlives the activity, so the repository built from it holds no
        // reference to the activity.
        this.context = context.getApplicationContext();
        screenRepository = new ScreenRepositoryImpl(this.context);
    }

    /**
     * Synchronized, and an empty or null id does nothing. Any earlier subscription is cancelled
     * first, so only the latest load can update the views.
     */
    public final synchronized void loadScreens(String projectId) {
        if (!TextUtils.isEmpty(projectId)) {
            if (screensSubscription != null) {
                screensSubscription.unsubscribe();
                screensSubscription = null;
            }
            // The list and the empty view stay hidden until a result or an error decides which one
            // to show.
            mScreensRecyclerView.setVisibility(View.GONE);
            mNoScreensView.setVisibility(View.GONE);
            BusProvider.bus.post(new ScreenLoadEvent(ScreenLoadEvent.Status.STARTED));
            ScreenRepositoryImpl repository = (ScreenRepositoryImpl) this.screenRepository;
            // The subscription ends at DESTROY_VIEW, so no callback touches unbound views, and
            // results are delivered on the main thread.
            screensSubscription = repository.loadScreens(projectId).compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
                @Override  // rx.Observer
                public void onCompleted() {
                }

                @Override  // rx.Observer
                public void onError(Throwable throwable) {
                    Timber.w(throwable);
                    ScreensFragment.showLoadError(ScreensFragment.this);
                }

                @Override  // rx.Observer
                public void onNext(Object value) {
                    ScreenList screenList = (ScreenList) value;
                    // A result that arrives after detach is dropped without any view update.
                    if (isDetached()) {
                        return;
                    }
                    ScreenRepositoryImpl screenRepositoryImpl = (ScreenRepositoryImpl) screenRepository;
                    TransitionRepository transitionRepository = (TransitionRepository) screenRepositoryImpl.transitionDb;
                    Objects.requireNonNull(transitionRepository);
                    // Overlay transitions are queried on the io scheduler each time a screen list
                    // arrives. The result goes to OverlayTransitionsObserver on the main thread.
                    Observable.fromCallable(new FindTransitionsByTypeCallable(transitionRepository, projectId, "overlay")).flatMap(new ListNonEmpty(screenRepositoryImpl)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new OverlayTransitionsObserver(ScreensFragment.this));

                    // A null list is treated as a failure, the same as onError.
                    if (screenList != null) {
                        // The list itself is only updated while the fragment is added, but the
                        // event and the state toggles below still run.
                        if (isAdded()) {
                            mScreensRecyclerView.updateLayoutManager();
                            mScreensRecyclerView.setScreens(screenList);
                        }
                        // The FINISHED event carries only the entries of type SCREEN, not the
                        // whole list.
                        ScreenLoadEvent loadingEvent = new ScreenLoadEvent(ScreenLoadEvent.Status.FINISHED, screenList.select(ScreenList.Type.SCREEN));
                        BusProvider.bus.post(loadingEvent);
                        ScreensFragment.showScreens(ScreensFragment.this);
                        // For example, after the first load stops the trace, loadStartTime is -1,
                        // so later pull-to-refresh or reload results skip this block.
                        if (loadStartTime != -1) {
                            if (loadTrace != null) {
                                loadTrace.putMetric("number_of_screens", screenList.size());
                                loadTrace.stop();
                            }
                            loadStartTime = -1;
                        }
                    } else {
                        ScreensFragment.showLoadError(ScreensFragment.this);
                    }
                }
            });
        }
    }

    @Override  // RxFragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_screens, container, false);
        // The views must be bound before the lines below use them. The unbinder is kept for
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        mNoScreensView.setVisibility(View.GONE);

        // Reload uses this.projectId, which is set a few lines below, before any click can happen.
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSwipeRefreshLayout.setEnabled(false);
                mNoScreensView.setVisibility(View.GONE);
                mProgressSpin.setVisibility(View.VISIBLE);
                loadScreens(projectId);
            }
        });

        Bundle arguments = getArguments();
        // Arguments must be present, or this line throws a NullPointerException.
        String projectId = arguments.getString("ARGUMENT_KEY_PROJECT_ID");
        this.projectId = projectId;
        mProgressSpin.setVisibility(View.VISIBLE);
        ((ProjectRepository) ((ScreenRepositoryImpl) screenRepository).projectDb).findProject(projectId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW)).subscribe(new Observer() {
            @Override  // rx.Observer
            public void onCompleted() {
            }

            @Override  // rx.Observer
            public void onError(Throwable throwable) {
                Timber.w(throwable);
                ScreensFragment.showLoadError(ScreensFragment.this);
            }

            @Override  // rx.Observer
            public void onNext(Object value) {
                project = (Project) value;
                mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.fallback_accent));
                // Pull-to-refresh stays off until showScreens turns it on after a successful load.
                mSwipeRefreshLayout.setEnabled(false);
                mSwipeRefreshLayout.setOnRefreshListener(new ScreensRefreshListener(ScreensFragment.this));
                mScreensRecyclerView.setHasFixedSize(true);
                mScreensRecyclerView.updateLayoutManager();

                // Dragging and swiping screens are attached only when the project exists and can
                // be edited.
                if (project != null && project.canEdit()) {
                    new ItemTouchHelper(new ScreenTouchCallback(ScreensFragment.this)).attachToRecyclerView(mScreensRecyclerView);
                }

                ScreenListClickAdapter screensAdapter = new ScreenListClickAdapter(ScreensFragment.this, mScreensRecyclerView);
                adapter = screensAdapter;
                mScreensRecyclerView.setAdapter(screensAdapter);

                // Index -1 appends the divider after any existing decorations.
                mScreensRecyclerView.addItemDecoration(new ScreenDividerDecoration(context), -1);

                // The trace and start time are set just before the first load, so the measured
                // time covers only loadScreens.
                loadTrace = PerformanceKt.startTrace("screens_loading_time");
                loadStartTime = System.currentTimeMillis();
                loadScreens(ScreensFragment.this.projectId);
            }
        });
        return view;
    }

    @Override // RxFragment
    public void onDestroyView() {
        super.onDestroyView();
        // The unbinder is null if onCreateView never reached the bind call.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override // RxFragment
    public void onPause() {
        super.onPause();
    }

    @Override // RxFragment
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The layout manager is rebuilt so the list fits the new configuration.
        mScreensRecyclerView.updateLayoutManager();
    }

    @Override // RxFragment
    public void onResume() {
        super.onResume();
        // Redraws every row on return, because the underlying data may have changed while the
        // fragment was paused.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
