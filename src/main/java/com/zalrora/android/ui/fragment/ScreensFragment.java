/*
 * Shows a project's screens and group headers in a recycler list, loads them with a background
 * task and, for editable projects, lets the user drag screens to reorder them or move them into
 * other groups. onCreateView wires the views, the pull-to-refresh listener, the drag helper and an
 * adapter whose item clicks open either the screen pager or the comments screen, then starts the
 * first load. loadScreens keeps at most one ScreenLoadTask in loadTask and cancels the previous
 * one. onPause cancels a running load and onResume restarts it. The spinner, the empty view and
 * the pull-to-refresh state are shared by the reload button, the load task and the drag callback,
 * and swipe enabling is also broadcast as a SwipeEnableEvent on the EventBus.
 */
package com.zalrora.android.ui.fragment;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrora.android.ProttRuntimeException;
import com.zalrora.android.R;
import com.zalrora.android.api.retrofit.ThrowErrorHandler;
import com.zalrora.android.util.EventBus;
import com.zalrora.android.util.FileHelper;
import com.zalrora.android.util.event.ScreenListEvent;
import com.zalrora.android.util.event.SwipeEnableEvent;
import com.zalrora.android.manager.GestureManager;
import com.zalrora.android.manager.ProjectManager;
import com.zalrora.android.manager.ScreenGroupManager;
import com.zalrora.android.manager.ScreenManager;
import com.zalrora.android.model.ormlite.Project;
import com.zalrora.android.model.ormlite.Screen;
import com.zalrora.android.model.ormlite.ScreenGroup;
import com.zalrora.android.model.ormlite.ScreenGroupDao;
import com.zalrora.android.model.ormlite.ScreenList;
import com.zalrora.android.ui.CommentsActivity;
import com.zalrora.android.ui.ScreenPagerActivity;
import com.zalrora.android.ui.widget.ScreenAdapter;
import com.zalrora.android.ui.widget.ScreenItemDecoration;
import com.zalrora.android.ui.widget.ScreensRecyclerView;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

import rx.Observer;

public class ScreensFragment extends Fragment {
    static final String logTag = ScreensFragment.class.getSimpleName();

    /******************************
     * Member Variables
     ******************************/
    @BindView(R.id.screens_recycler)
    public ScreensRecyclerView mScreensRecyclerView;

    /**
     * Enabled only after a successful load and again when a drag ends; it is disabled during
     * loading, during a drag and after a failed load.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    public View emptyView;
    public CircularProgressBar progressBar;
    /**
     * Its originalList holds the order snapshot that clearView compares with screenList to tell
     * whether a drag changed anything.
     */
    public ScreenAdapter adapter;
    public Project project;

    /**
     * The one load currently running, or null when idle; onPostExecute, onCancelled and
     * loadScreens clear or replace it.
     */
    private ScreensFragment.ScreenLoadTask loadTask;
    /**
     * Written on the background thread in fetchScreens and passed to ScreenPagerActivity as the
     * overlay extra.
     */
    boolean overlayEnabled;
    private Unbinder unbinder;

    Context context;
    String projectId;
    Vibrator vibrator;
    private Button reloadButton;
    private View rootView;
    /**
     * Set only when onPause cancels a running load, so that onResume restarts it exactly once.
     */
    private boolean loadCancelledOnPause;

    /******************************
     * Constructors
     ******************************/
    public ScreensFragment() {
    }

    /**
     * The project id is stored in the arguments Bundle so it survives fragment re-creation;
     * onCreateView reads it back under the same key.
     */
    public static ScreensFragment newInstance(String projectId) {
        Bundle args = new Bundle();
        args.putString("ARGUMENT_KEY_PROJECT_ID", projectId);
        ScreensFragment fragment = new ScreensFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the recycler's layout manager for the new configuration without reloading the
        // data.
        mScreensRecyclerView.updateLayoutManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The application context is kept for toasts and manager calls made from callbacks that
        // can run after this view is gone.
        context = getActivity().getApplicationContext();
        rootView = inflater.inflate(R.layout.fragment_screens, container, false);
        // Binds mScreensRecyclerView; this must happen before any use of that field below, and
        // onDestroyView releases it through unbinder.
        unbinder = ButterKnife.bind(this, rootView);

        emptyView = rootView.findViewById(R.id.no_screens);
        emptyView.setVisibility(View.GONE);
        reloadButton = (Button) emptyView.findViewById(R.id.reload_button);
        reloadButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pull-to-refresh stays off and the spinner shows until onPostExecute restores
                // them for the new load.
                swipeRefreshLayout.setEnabled(false);
                emptyView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // refetch all screens
                loadScreens(project);
            }
        });

        // retrieve arguments
        projectId = getArguments().getString("ARGUMENT_KEY_PROJECT_ID");
        // The project must be found here, because canEdit, the click handler and loadScreens all
        // dereference it.
        project = ProjectManager.getProject(projectId, getActivity());

        // load spinner
        progressBar = (CircularProgressBar) rootView.findViewById(R.id.progress_spin);
        progressBar.setVisibility(View.VISIBLE);

        // because screens are loaded asynchronously
        // swipe refresh must propagate setEnabled information up the hierarchy
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);

        swipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.fallback_accent));
        // Stays off until the first load finishes, so a pull cannot start a second load during the
        // initial one.
        swipeRefreshLayout.setEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh spinner keeps showing until onPostExecute calls
                // setRefreshing(false).
                EventBus.getInstance().post(new SwipeEnableEvent(false));
                loadScreens(project);
            }
        });

        mScreensRecyclerView.setHasFixedSize(true);
        mScreensRecyclerView.updateLayoutManager();

        // The drag helper is attached only for editable projects; for other projects, items just
        // respond to clicks.
        if (project.canEdit()) {
            ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView recyclerView,
                                            RecyclerView.ViewHolder viewHolder) {

                    // only screens can be dragged, nothing can be swiped
                    int movementFlags = 0;
                    // An unknown view type maps to null, which leaves movementFlags at 0, so that
                    // item cannot move.
                    ScreenList.Type type = ScreenList.Type.valueOf(viewHolder.getItemViewType());

                    if (type != null) {
                        switch (type) {
                            case SCREEN:
                                // Screens can be dragged in all four directions across the grid;
                                // group headers fall to the default case and get 0, so they can
                                // never be picked up.
                                movementFlags = makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                                        ItemTouchHelper.UP | ItemTouchHelper.DOWN
                                                | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
                                break;
                            default:
                                break;
                        }
                    }

                    return movementFlags;
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // A null `viewHolder` means touch has finished.
                    // Otherwise, the user is likely pulling a item to start moving it.
                    super.onSelectedChanged(viewHolder, actionState);

                    // This runs both when a drag starts and when the touch ends with a null
                    // viewHolder; clearView turns pull-to-refresh back on afterwards.
                    swipeRefreshLayout.setEnabled(false);
                    EventBus.getInstance().post(new SwipeEnableEvent(false));

                    // When a drag starts, the reordering flag blocks item clicks, group headers
                    // are shown as drop targets, the device vibrates for 10 ms and the item grows
                    // to 110%.
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        mScreensRecyclerView.reordering = true;
                        mScreensRecyclerView.setGroupHeadersVisible(true);
                        vibrator.vibrate(10);

                        // animation without an end listener
                        ViewPropertyAnimator animator = viewHolder.itemView.animate()
                                .scaleX(1.10f)
                                .scaleY(1.10f)
                                .setDuration(200);
                        // ViewPropertyAnimator is shared per view, so without this the
                        // onAnimationEnd from an earlier clearView would run again when this grow
                        // ends, clearing reordering and hiding headers in the middle of a drag.
                        animator.setListener(null); // required to overwrite previous end listener
                        animator.start();

                        ScreenAdapter.ScreenViewHolder screenViewHolder = (ScreenAdapter
                                .ScreenViewHolder) viewHolder;
                        screenViewHolder.updateState();
                    }
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    super.clearView(recyclerView, viewHolder);

                    // With no snapshot yet, any drop counts as a change; a group change is checked
                    // only when the order actually differs.
                    final boolean positionChanged = adapter.originalList == null
                            || !adapter.originalList.orderEquals(adapter.screenList);

                    final boolean groupChanged = positionChanged
                            && adapter.screenList.hasChangedScreenGroup(adapter.originalList);

                    // animation with an end listener
                    ViewPropertyAnimator animator = viewHolder.itemView.animate()
                            .scaleX(1)
                            .scaleY(1)
                            .setDuration(100);
                    animator.setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            mScreensRecyclerView.reordering = false;
                            mScreensRecyclerView.setGroupHeadersVisible(false);
                            // Empty groups are pruned only after the shrink animation finishes, so
                            // the dropped item is no longer being animated.
                            if (groupChanged) {
                                // drop group headers that are no longer followed by a screen
                                int dataSize = adapter.screenList.size();
                                // A GROUP row that is last or is directly followed by another
                                // GROUP is removed, and i and dataSize step back so the row that
                                // slid into i is checked too. Example: [G1, S, G2, G3, S] removes
                                // G2 at i=2, then rechecks G3 at i=2, which is followed by S and
                                // is kept.
                                for (int i = 0; i < dataSize; i++) {
                                    if (adapter.screenList.get(i).getType() == ScreenList.Type.GROUP && ((i + 1 >= dataSize)
                                            || adapter.screenList.get(
                                            i + 1).getType() == ScreenList.Type.GROUP)) {
                                        adapter.removeAt(i);
                                        dataSize--;
                                        i--;
                                    }
                                }
                                // Decorations are cleared and the whole list is rebound, because
                                // removed headers change the borders of the rows around them.
                                adapter.recyclerView.clearDecorations();
                                adapter.notifyDataSetChanged(); // force refresh ensuring updates of
                                // adjacent items' border
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });
                    animator.start();

                    // resume updating state
                    ((ScreenAdapter.ScreenViewHolder) viewHolder).updateState();


                    // reenable swiping
                    EventBus.getInstance().post(new SwipeEnableEvent(true));
                    setSwipeEnabled(true);

                    if (positionChanged) {
                        // The current order becomes the new baseline, so the next drag is compared
                        // with it rather than with the order at load time.
                        adapter.snapshotOrder();
                        // This is the dropped item's final adapter position, used to find the
                        // screen whose group changed.
                        int index = viewHolder.getAdapterPosition();

                        if (groupChanged) {
                            // A failed group update shows a toast and, if the view still exists,
                            // reloads from the server to discard the local order.
                            ScreenManager.updateScreenGroup(adapter.getScreen(index),
                                    new Observer() {
                                        @Override
                                        public void onCompleted() {
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            Toast.makeText(context, R.string.error_failed_to_sort_screens,
                                                    Toast.LENGTH_SHORT).show();
                                            if (isAdded() && getView() != null) {
                                                loadScreens(project);
                                            }
                                        }

                                        @Override
                                        public void onNext(Object o) {
                                        }
                                    }, context);
                        }

                        // Holds the ids from getScreens in display order; getItemCount only sizes
                        // the list.
                        List<String> newOrder = new ArrayList<>(adapter.getItemCount());
                        for (Screen screen : adapter.getScreens()) {
                            newOrder.add(screen.getId());
                        }
                        // The new order goes to the server only while the fragment is attached; a
                        // failure here only shows a toast and keeps the local order.
                        if (isAdded() && !isDetached()) {
                            ScreenManager.sortScreens(projectId, newOrder, new Observer() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(context, R.string.error_failed_to_sort_screens,
                                            Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onNext(Object o) {
                                }
                            }, context);
                        }
                    }
                }

                @Override
                public boolean onMove(RecyclerView recyclerView,
                                      RecyclerView.ViewHolder current,
                                      RecyclerView.ViewHolder target) {
                    int fromPos = current.getAdapterPosition();
                    int toPos = target.getAdapterPosition();

                    // screenList.move decides whether the move is allowed; when it returns false,
                    // nothing changes and the helper keeps dragging.
                    if (adapter.screenList.move(fromPos, toPos)) {
                        // adjust the header offset when the top item moves
                        if (fromPos == 0 && adapter.screenList.get(0).getType() == ScreenList.Type.GROUP) {
                            // When the top item moves away and a group header ends up first, the
                            // view at child 1 loses its header offset; when an item moves to the
                            // top in front of a group header, the view at child 0 gets
                            // Header.getOffset().
                            ScreenAdapter.setHeaderOffset(adapter.recyclerView.getChildAt(1), 0);
                        } else if (toPos == 0 && adapter.screenList.get(1).getType() == ScreenList.Type.GROUP) {
                            ScreenAdapter.setHeaderOffset(adapter.recyclerView.getChildAt(0),
                                    ScreenAdapter.Header.getOffset());
                        }
                        // Only this move is animated; there is no full rebind.
                        adapter.notifyItemMoved(fromPos, toPos);
                        return true;
                    }

                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    // swiping is disabled
                }
            };

            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);

            touchHelper.attachToRecyclerView(mScreensRecyclerView);
        }

        // The adapter is subclassed only to attach a click listener to each holder that is not a
        // group header.
        adapter = new ScreenAdapter(context, mScreensRecyclerView) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
                if (ScreenList.Type.valueOf(viewType) != ScreenList.Type.GROUP) {
                    final ScreenAdapter.ScreenViewHolder viewHolder1 = (ScreenAdapter.ScreenViewHolder) viewHolder;
                    viewHolder1.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            // The reordering flag is cleared at the end of the shrink animation in
                            // clearView, so a tap that ends a drag does not open anything.
                            if (mScreensRecyclerView.reordering) {
                                // disable onclick while reordering
                                return;
                            }

                            Intent intent;

                            // open the screen pager in case the user can edit the project
                            if (project.canEdit()) {
                                intent = new Intent(getActivity(), ScreenPagerActivity.class);
                                intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
                                // The pager gets screenList.getScreenIndex of the adapter
                                // position, not the raw position, which also counts group rows.
                                intent.putExtra("INTENT_KEY_SCREEN_INDEX", screenList.getScreenIndex(
                                        viewHolder1.getAdapterPosition()));
                                intent.putExtra("INTENT_KEY_OVERLAY", overlayEnabled);
                                startActivity(intent);
                            }
                            else {
                                // Users who cannot edit go to the comments of the tapped screen,
                                // identified by its id.
                                Screen screen = adapter.getScreen(viewHolder1.getAdapterPosition());
                                intent = new Intent(getActivity(), CommentsActivity.class);
                                intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
                                intent.putExtra("INTENT_KEY_SCREEN_ID", screen.getId());
                                startActivity(intent);
                            }

                        }
                    });
                }
                return viewHolder;
            }
        };

        mScreensRecyclerView.setAdapter(adapter);
        mScreensRecyclerView.addItemDecoration(new ScreenItemDecoration(context));

        // The first load runs on every view creation, including after a rotation that rebuilds the
        // view.
        loadScreens(project);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            // Clears the bound recycler field; a second unbind would throw, which the null check
            // and the single call here avoid.
            unbinder.unbind();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The vibrator is fetched here and used only when a drag starts, which can happen only
        // after the activity exists.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (loadTask != null) {
            // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the views keep
            // the state that onPreExecute left them in. onResume starts the load again.
            loadTask.cancel(true);
            loadCancelledOnPause = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A load is restarted only if onPause cancelled one; otherwise the shown list is kept.
        if (loadCancelledOnPause) {
            loadCancelledOnPause = false;
            loadScreens(project);
        }
    }

    public final void setSwipeEnabled(boolean enabled) {
        swipeRefreshLayout.setEnabled(enabled);
    }

    /**
     * Any running task is cancelled with interruption before a new one starts. Example: a
     * pull-to-refresh during the initial load cancels the first task, whose onCancelled then sees
     * loadTask != this and leaves the new task in place.
     */
    public final synchronized void loadScreens(final Project project) {
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        loadTask = new ScreenLoadTask(project.getId());
        // The single null parameter is ignored; doInBackground takes no input.
        loadTask.execute(new Void[]{null});
    }


    /**
     * Runs the fetch in doInBackground and applies the result to this fragment's views in
     * onPostExecute; it reads and writes the outer loadTask and overlayEnabled fields.
     */
    private final class ScreenLoadTask extends AsyncTask<Void, Void, ScreenList> {
        private String projectId;
        /**
         * Selects the data source in fetchScreens; the constructor sets it to 0.
         */
        private int stage;

        // onPre, onPost, cancelled, and publishProgress run on the UI thread
        @Override
        protected void onPreExecute() {
            // The list and empty view are hidden and a LOADING event is posted; spinner visibility
            // is left to the callers in onCreateView and the reload button.
            mScreensRecyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            EventBus.getInstance().post(new ScreenListEvent(ScreenListEvent.ScreenListEventType.LOADING));
        }

        // doInBackground runs on a background thread
        @Override
        protected ScreenList doInBackground(Void... params) {
            return fetchScreens();
        }

        @Override
        protected void onPostExecute(final ScreenList screenList) {
            // The slot is cleared first, so a later loadScreens starts fresh in both the success
            // and the failure path.
            loadTask = null;

            if (isCancelled()) {
                return;
            }

            if (screenList != null) {
                // The list is set only while the fragment is attached, but the LOADED event and
                // the local file save happen either way.
                if (isAdded()) {
                    mScreensRecyclerView.updateLayoutManager();
                    mScreensRecyclerView.setScreens(screenList);
                }

                // select(SCREEN) strips group rows, so listeners and the saved file receive
                // screens only.
                ScreenListEvent event = new ScreenListEvent(
                        ScreenListEvent.ScreenListEventType.LOADED,
                        screenList.select(ScreenList.Type.SCREEN)
                );
                EventBus.getInstance().post(event);
                FileHelper.saveScreens(screenList.select(ScreenList.Type.SCREEN));

                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);

                // Whether the empty view shows depends on the adapter's count after setScreens,
                // not on the fetched list.
                if (adapter != null && adapter.getItemCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

                mScreensRecyclerView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setVisibility(View.VISIBLE);
            }
            else {
                // A null result comes from a server error, a null screen list or an already
                // cancelled task; the empty view with its reload button becomes the way to retry,
                // since pull-to-refresh is turned off.
                Toast.makeText(getActivity(), R.string.error_failed_to_get_screens,
                        Toast.LENGTH_SHORT).show();

                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                emptyView.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setEnabled(false);
            }

            // Posted in both branches, so other swipe handlers are re-enabled whether the load
            // succeeded or failed.
            EventBus.getInstance().post(new SwipeEnableEvent(true));
        }

        @Override
        protected void onCancelled() {
            // loadScreens may already have stored a newer task, which must not be cleared here.
            if (loadTask == this) {
                loadTask = null;
            }
        }

        //Constructor
        public ScreenLoadTask(String projectId) {
            this.projectId = projectId;
            stage = 0;
        }

        private ScreenList fetchScreens() {
            ScreenList screenList = null;
            List<Screen> screens;

            // When the fragment is not attached, the task cancels itself and returns an empty
            // list; being cancelled, it runs onCancelled instead of onPostExecute.
            if (isAdded() && !isDetached()) {
                if (!isCancelled()) {
                    try {
                        ScreenList fetchedList;
                        switch (stage) {
                            case 0:
                                // Server errors arrive as RetrofitError, caught below, which
                                // leaves screenList null and leads to the failure path.
                                List<ScreenGroup> screenGroups =
                                        ScreenGroupManager.getScreenGroups(projectId,
                                                new ThrowErrorHandler(), getActivity());
                                // refresh local screen groups
                                ScreenGroupDao screenGroupDao = new ScreenGroupDao(getActivity());
                                // The local group table is replaced completely, deleting
                                // everything before inserting the fetched groups.
                                screenGroupDao.deleteAll();
                                screenGroupDao.insert(screenGroups);

                                screens = ScreenManager.getScreens(projectId, getActivity());
                                if (screens == null) {
                                    // Returns null here, which onPostExecute treats as a failed
                                    // load.
                                    return screenList;
                                }
                                fetchedList = new ScreenList(screenGroups, screens);

                                break;
                            case 1:
                                // Stage 1 builds a flat list of all screens with no group rows.
                                fetchedList = new ScreenList();
                                fetchedList.addAll(ScreenManager.getAllScreens(projectId, getActivity()));
                                break;
                            default:
                                fetchedList = null;
                                break;
                        }


                        // The overlay flag is read only when a list was built without error.
                        overlayEnabled = GestureManager.isOverlayEnabled(projectId, context);
                        screenList = fetchedList;

                    } catch (RetrofitError e) {
                        // fetching from the server failed
                        e.getMessage();
                    } catch (SQLException e) {
                        e.getMessage();
                        // Database errors are rethrown unchecked, so they leave doInBackground
                        // instead of reaching onPostExecute.
                        throw new ProttRuntimeException(e);
                    }
                }
            } else {
                cancel(true);
                screenList = new ScreenList();
            }

            return screenList;
        }
    }
}
