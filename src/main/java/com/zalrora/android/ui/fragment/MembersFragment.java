/*
 * Lists the memberships of one project. onCreateView reads the project id, builds the adapter
 * around the locally stored Project, registers with AppBus and shows the spinner, but does not
 * start a fetch itself; reload, swipe refresh and UPDATED or DELETED membership events call
 * loadMembers. loadMembers asks ProjectMembershipManager for the memberships, and its observer
 * fills the adapter or shows an error and the reload button. Swipe refresh is turned on only after
 * a successful result and is off while a swipe load runs or after an error. Tapping a row opens
 * ProjectMembershipSettingsActivity for that membership.
 */
package com.zalrora.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.bus.AppBus;
import com.zalrora.android.bus.event.ProjectMembershipEvent;
import com.zalrora.android.manager.ProjectManager;
import com.zalrora.android.manager.ProjectMembershipManager;
import com.zalrora.android.model.ormlite.Project;
import com.zalrora.android.model.ormlite.ProjectMembership;
import com.zalrora.android.ui.BaseActivity;
import com.zalrora.android.ui.ProjectMembershipSettingsActivity;
import com.zalrora.android.ui.widget.ProjectMembershipListAdapter;
import com.squareup.otto.Subscribe;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

import rx.Observer;

public class MembersFragment extends Fragment {
    private static final String TAG = MembersFragment.class.getSimpleName();

    @BindView(R.id.no_members)
    TextView mNoMembersTextView;
    @BindView(R.id.reload_button)
    Button mReloadButton;
    @BindView(R.id.progress_spin)
    public CircularProgressBar mProgressSpin;
    @BindView(R.id.swipe_refresh)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.member_list)
    ListView mProjectMemberListView;

    /**
     * The id is stored as given, with no check; onCreateView reads it back under the same key.
     */
    public static MembersFragment newInstance(String projectId) {
        Bundle extras = new Bundle();
        extras.putString("ARGUMENT_KEY_PROJECT_ID", projectId);

        MembersFragment fragment = new MembersFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    public String projectId;
    public boolean loading = false;

    private ProjectMembershipListAdapter membersAdapter;

    private Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_members, container, false /* attachToRoot */);
        unbinder = ButterKnife.bind(this, rootView);
        // Registered here and unregistered in onDestroyView, so events reach this fragment only
        // while it has a view.
        AppBus.getInstance().register(this);

        Bundle args = getArguments();
        projectId = args.getString("ARGUMENT_KEY_PROJECT_ID");
        Project project = ProjectManager.getProject(projectId, getActivity().getApplicationContext());

        mNoMembersTextView.setVisibility(View.GONE);
        mReloadButton.setVisibility(View.GONE);
        // The spinner stays visible until a loadMembers callback hides it.
        mProgressSpin.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.fallback_accent));
        // Swiping stays off until the first successful load turns it on in onNext.
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe layout shows its own indicator, so the circular spinner is hidden;
                // swiping is turned off until this load succeeds.
                mProgressSpin.setVisibility(View.GONE);
                mSwipeRefreshLayout.setEnabled(false);
                loadMembers(projectId);
            }
        });
        // One adapter per created view; loadMembers clears and refills it.
        membersAdapter = new ProjectMembershipListAdapter(getActivity(), project);
        mProjectMemberListView.setAdapter(membersAdapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        AppBus.getInstance().unregister(this);
    }

    @OnClick
    public void reload() {
        mReloadButton.setVisibility(View.GONE);
        mProgressSpin.setVisibility(View.VISIBLE);
        loadMembers(projectId);
    }

    /**
     * Uses the row position to fetch the membership and passes its id to the settings screen. The
     * cast assumes the host is a BaseActivity.
     */
    @OnItemClick
    public void onItemClicked(int i) {
        BaseActivity ctx = (BaseActivity) getActivity();
        ProjectMembership membership = membersAdapter.getItem(i);
        Intent intent = new Intent(ctx, ProjectMembershipSettingsActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_MEMBERSHIP_ID", membership.getId());
        ctx.launchActivity(intent);
    }

    /**
     * Hides the list until a non-empty result arrives. Both callbacks are guarded by isAdded
     * because they can arrive after the fragment has left its activity.
     */
    public final void loadMembers(final String projectId) {
        mProjectMemberListView.setVisibility(View.GONE);
        ProjectMembershipManager.getProjectMemberships(projectId, new rx.Observer<List<ProjectMembership>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (isAdded()) {
                    mProgressSpin.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getActivity().getApplicationContext(), R.string.error_failed_to_get_project_memberships,
                            Toast.LENGTH_SHORT).show();
                    mReloadButton.setVisibility(View.VISIBLE);
                    // After an error swiping stays off, so only the reload button can start a new
                    // attempt.
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onNext(List<ProjectMembership> projectMemberships) {
                if (isAdded()) {
                    mProgressSpin.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Clearing first makes each result replace the list instead of adding to it.
                    membersAdapter.clear();
                    if (projectMemberships != null && projectMemberships.size() > 0) {
                        membersAdapter.addAll(projectMemberships);
                        mNoMembersTextView.setVisibility(View.GONE);
                        mProjectMemberListView.setVisibility(View.VISIBLE);
                    } else {
                        // A null or empty result shows the text, and the list stays hidden from
                        // the start of loadMembers.
                        mNoMembersTextView.setVisibility(View.VISIBLE);
                    }
                    mSwipeRefreshLayout.setEnabled(true);
                }
            }
        }, getActivity().getApplicationContext());
    }

    /**
     * Only UPDATED and DELETED trigger a reload; any other event type is ignored.
     */
    @Subscribe
    public void subscribeProjectMembershipEvent(ProjectMembershipEvent event) {
        switch (event.type) {
            case UPDATED:
            case DELETED:
                reload();
                break;
        }
    }
}
