/*
 * Shows the members of one project in a list backed by a ProjectMembershipListAdapter. Loading
 * runs through loadMembers. It fetches the list from ProjectMembershipApi and passes it through a
 * delete action and a save function built on the MembershipServices presenter. It then shows the
 * members, an empty message, or a toast with a reload button. Lifecycle order matters: onAttach
 * creates the presenter, onCreateView binds views, reads the arguments and registers on the event
 * bus, onActivityCreated starts the first load, and onDestroyView unbinds, unregisters and resets
 * loaded.
 */
package com.zalrora.android.presentation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.domain.usecase.MembershipServices;
import app.domain.usecase.MembershipUseCase;
import app.domain.usecase.MembershipListSaveFunc;
import app.domain.usecase.ProjectMembershipsDeleteAction;
import app.support.BusProvider;
import app.support.event.MembershipEvent;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.ProjectMembershipApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.presentation.widget.ProjectMembershipListAdapter;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;
import com.trello.rxlifecycle.components.support.RxFragment;

public class MembersFragment extends RxFragment {
    @BindView(R.id.reload_button)
    public Button mReloadButton;

    @BindView(R.id.progress_spin)
    public CircularProgressBar mProgressSpin;

    @BindView(R.id.swipe_refresh)
    public SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.member_list)
    public ListView mProjectMemberListView;

    @BindView(R.id.no_members)
    public TextView mNoMembersTextView;

    public Unbinder unbinder;
    /**
     * Created in onAttach. loadMembers casts it to MembershipServices, so any other
     * MembershipUseCase here makes loads throw ClassCastException.
     */
    public MembershipUseCase presenter;
    public ProjectMembershipListAdapter membershipAdapter;

    /**
     * Read from the arguments in onCreateView and reused by every reload.
     */
    public String projectId;
    /**
     * Makes the initial load in onActivityCreated happen once per view. Later loads come from refresh, the reload button or
     * bus events.
     */
    public boolean loaded = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        presenter = new MembershipServices(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_members, container, false);
        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, rootView);
        // Paired with the bus call on this in onDestroyView. Keep both in step, or events can arrive after
        // the views are unbound.
        BusProvider.bus.register(this);

        // getArguments() returns null for a fragment created without arguments, so a missing
        // bundle throws NullPointerException here; the edit flag defaults to false when absent.
        projectId = getArguments().getString("ARGUMENT_KEY_PROJECT_ID");
        boolean projectOwnerEditable = getArguments().getBoolean("ARGUMENT_KEY_CAN_OWNER_EDIT", false);

        mNoMembersTextView.setVisibility(View.GONE);
        mReloadButton.setVisibility(View.GONE);
        // The centre spinner shows progress for the first load, and the swipe gesture stays
        // disabled until a load succeeds.
        mProgressSpin.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.fallback_accent));
        mSwipeRefreshLayout.setEnabled(false);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // During a swipe refresh the refresh indicator shows progress, so the centre
                // spinner is hidden and further swipes are blocked until the result arrives.
                mProgressSpin.setVisibility(View.GONE);
                mSwipeRefreshLayout.setEnabled(false);
                loadMembers(projectId);
            }
        });

        // Fill up with adapter data and show
        membershipAdapter = new ProjectMembershipListAdapter(getActivity(), projectOwnerEditable);
        mProjectMemberListView.setAdapter(membershipAdapter);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards against a destroy in which onCreateView never assigned an unbinder.
        if (unbinder != null) {
            unbinder.unbind();
        }

        BusProvider.bus.unregister(this);
        // Reset so that the next view created for this fragment loads again in onActivityCreated.
        loaded = false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!loaded) {
            loaded = true;
            mProgressSpin.setVisibility(View.VISIBLE);
            loadMembers(projectId);
        }
    }

    public final void loadMembers(String projectId) {
        // The list stays hidden for the whole load; only a non-empty result shows it again.
        mProjectMemberListView.setVisibility(View.GONE);
        MembershipServices presenterImpl = (MembershipServices) this.presenter;
        // The REST adapter is built from the context held by the presenter's membershipRemote.
        RestAdapterProvider.get(presenterImpl.membershipRemote.context)
            .create(ProjectMembershipApi.class)
            .getList(projectId)
            .doOnNext(new ProjectMembershipsDeleteAction(presenterImpl, projectId))
            .flatMap(new MembershipListSaveFunc(presenterImpl))
            .subscribeOn(Schedulers.io())
            .compose(bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer() {
                @Override
                public void onNext(Object memberships) {
                    // Views are touched only while the fragment is added.
                    if (isAdded()) {
                        mProgressSpin.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Clearing first makes a reload replace the rows rather than append. A
                        // null or empty result shows the empty message and leaves the list hidden.
                        membershipAdapter.clear();

                        if (memberships != null && ((List)memberships).size() > 0) {
                            membershipAdapter.addAll((List)memberships);
                            mNoMembersTextView.setVisibility(View.GONE);
                            mProjectMemberListView.setVisibility(View.VISIBLE);
                        } else {
                            mNoMembersTextView.setVisibility(View.VISIBLE);
                        }

                        // Enabling swipe only here means refresh is possible only after a
                        // successful load.
                        mSwipeRefreshLayout.setEnabled(true);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (!isAdded()) {
                        return;
                    }
                    Timber.e(e);

                    mProgressSpin.setVisibility(View.GONE);
                    mSwipeRefreshLayout.setRefreshing(false);

                    Toast.makeText(getActivity(), R.string.error_failed_to_get_project_memberships, Toast.LENGTH_SHORT).show();

                    mReloadButton.setVisibility(View.VISIBLE);
                    // After an error the reload button is the only way to retry, because swipe
                    // stays disabled.
                    mSwipeRefreshLayout.setEnabled(false);
                }

                @Override
                public void onCompleted() {

                }
            });
    }

    @Subscribe
    public void subscribeProjectMembershipEvent(MembershipEvent event) {
        // Only DELETED and ROLE_CHANGED trigger a reload; other event types are ignored.
        switch (event.type) {
            case DELETED:
            case ROLE_CHANGED: {
                mReloadButton.setVisibility(View.GONE);
                mProgressSpin.setVisibility(View.VISIBLE);
                loadMembers(projectId);
                break;
            }
        }
    }
}
