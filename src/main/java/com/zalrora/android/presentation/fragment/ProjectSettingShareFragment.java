/*
 * Shows and edits a project's sharing settings. The project is loaded by blocking on the calling
 * thread, once in onCreateView and again through refresh on each onResume. The enable-sharing row
 * is visible only when the project can be edited. Toggling its switch updates mProject in place,
 * notifies every analytics tracker, disables the switch and sends updateProject, with the result
 * going to EnableSharingObserver. mProject is shared by the switch listener, the URL title, the
 * password label and the share list adapter. refresh replaces it and pushes the new object into
 * the adapter.
 */
package com.zalrora.android.presentation.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import app.support.AppHelper;
import app.domain.usecase.ProjectRepository;
import app.domain.usecase.ProjectSource;
import app.presentation.listener.EnableSharingObserver;
import app.ui.handlers.ShareSettingsAdapter;
import app.tracking.ActivityListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrora.android.domain.model.Project;

import java.util.ArrayList;
import java.util.Objects;

import rx.android.schedulers.AndroidSchedulers;
import com.trello.rxlifecycle.components.support.RxFragment;

public class ProjectSettingShareFragment extends RxFragment {
    public static final int FLAGS;
    public Context mContext;
    /**
     * Read from the arguments in onCreateView before the first load.
     */
    public String mProjectId;
    /**
     * Each loadProject call replaces this with a new object. urlAdapter keeps its own reference,
     * and refresh updates it.
     */
    public Project mProject;
    public Unbinder unbinder;
    /**
     * Created in onCreateView. refresh dereferences it without a check, so refresh depends on
     * onCreateView having run, which the fragment lifecycle guarantees before onResume.
     */
    public ShareSettingsAdapter urlAdapter;
    public ProjectSource mPresenter;
    @BindView(com.zalrora.android.R.id.enable_sharing_layout)
    public View mEnableSharingLayout;
    @BindView(com.zalrora.android.R.id.enable_sharing_switch)
    public SwitchCompat mEnableSharingSwitch;
    @BindView(com.zalrora.android.R.id.password_protect_text_view)
    public TextView mPasswordProtectTextView;
    @BindView(com.zalrora.android.R.id.url_list_view)
    public ListView mUrlListView;
    @BindView(com.zalrora.android.R.id.url_title_text)
    public TextView mUrlTitleTextView;
    public CompoundButton.OnCheckedChangeListener mEnableSharingListener =
            new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The model is changed before the request, so mProject shows the new value before the
            // server answers, and this same object is sent to updateProject.
            ProjectSettingShareFragment.this.mProject.setEnableSharing(isChecked);
            ProjectSettingShareFragment fragment = ProjectSettingShareFragment.this;
            Project project = fragment.mProject;
            Objects.requireNonNull(fragment);
            // This reads the value set just above, so the branch follows isChecked. Each tracker
            // in the services array gets exactly one call.
            if (project.isEnableSharing()) {
                ActivityListener[] trackers = AppHelper.getAnalytics(fragment).services;
                for (ActivityListener tracker : trackers) {
                    tracker.onEnableShare();
                }
            } else {
                ActivityListener[] trackers = AppHelper.getAnalytics(fragment).services;
                for (ActivityListener tracker : trackers) {
                    tracker.onDisableShare();
                }
            }
            // Same guard as the general settings switches. The switch stays disabled and detached
            // until EnableSharingObserver handles the result.
            fragment.mEnableSharingSwitch.setEnabled(false);
            fragment.mEnableSharingSwitch.setOnCheckedChangeListener(null);
            ((ProjectRepository) fragment.mPresenter).updateProject(project)
                    .compose(fragment.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new EnableSharingObserver(fragment));
        }
    };

    static {
        FLAGS = 0;
    }

    public final void loadProject() {
        ProjectSource useCase = this.mPresenter;
        String projectId = this.mProjectId;
        // Blocks the calling thread until loadProject emits. single() throws if the observable
        // completes empty or emits more than one Project.
        mProject = ((ProjectRepository) useCase).loadProject(projectId).toBlocking().single();
    }

    public final void updatePasswordProtectView() {
        // The color is chosen in two steps: first by password state, then overridden when sharing
        // is off. For example, with a password set and sharing disabled, the label reads
        // label_remove_password in the light black color.
        if (mProject.isPasswordProtect()) {
            mPasswordProtectTextView.setText(com.zalrora.android.R.string.label_remove_password);
            mPasswordProtectTextView.setTextColor(ContextCompat.getColor(mContext, com.zalrora.android.R.color.text_red));
        } else {
            mPasswordProtectTextView.setText(com.zalrora.android.R.string.label_password_protect);
            mPasswordProtectTextView.setTextColor(
                    ContextCompat.getColor(mContext, com.zalrora.android.R.color.text_color_black));
        }
        if (!mProject.isEnableSharing()) {
            mPasswordProtectTextView.setTextColor(
                    ContextCompat.getColor(mContext, com.zalrora.android.R.color.text_color_black_light));
        }
    }

    public final void updateUrlTitle() {
        if (!mProject.isEnableSharing()) {
            // With sharing off, no URL is shown. With sharing on, the title is formatted with
            // getProttypeUrl.
            this.mUrlTitleTextView.setText(com.zalrora.android.R.string.label_title_url_share_disabled);
        } else {
            TextView mUrlTitleTextView = this.mUrlTitleTextView;
            Object[] formatArgs = {mProject.getProttypeUrl()};
            mUrlTitleTextView.setText(
                    getResources().getString(com.zalrora.android.R.string.label_title_url_share_enabled, formatArgs));
        }
    }

    public final void refresh() {
        // Reloads by blocking. Called from onResume, this runs on the main thread.
        loadProject();
        TextView mPasswordProtectTextView = this.mPasswordProtectTextView;
        // Only the password label is skipped when the view is unbound.
        if (mPasswordProtectTextView != null) {
            mPasswordProtectTextView.setEnabled(true);
            updatePasswordProtectView();
        }
        updateUrlTitle();
        ShareSettingsAdapter urlAdapter = this.urlAdapter;
        // The adapter gets the newly loaded object, and notifyDataSetChanged redraws the rows with
        // it.
        urlAdapter.project = mProject;
        urlAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Context appContext = this.mContext = context.getApplicationContext();
        // Built from the application context, so the repository doesn't hold the activity.
        mPresenter = new ProjectRepository(appContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(com.zalrora.android.R.layout.fragment_project_setting_share, group, false);
        unbinder = ButterKnife.bind(this, view);
        // mProjectId has to be read before loadProject, which depends on it.
        mProjectId = getArguments().getString("BUNDLE_KEY_PROJECT_ID");
        // On first display the project is loaded here and loaded again by refresh in onResume.
        loadProject();
        updateUrlTitle();
        // The initial state is set with setChecked before the listener is attached, so showing the
        // stored value doesn't send an update.
        if (this.mProject.canEdit()) {
            mEnableSharingLayout.setVisibility(View.VISIBLE);
            mEnableSharingSwitch.setChecked(this.mProject.isEnableSharing());
            mEnableSharingSwitch.setOnCheckedChangeListener(mEnableSharingListener);
        } else {
            mEnableSharingLayout.setVisibility(View.GONE);
        }
        updatePasswordProtectView();
        Project project = this.mProject;
        Context context = this.mContext;
        // Four share rows in a fixed order, each with an index from 0 to 3 and a label resource.
        ArrayList list = new ArrayList<>();
        list.add(new ShareSettingsAdapter.ShareSettingItem(0, com.zalrora.android.R.string.label_share_other_apps));
        list.add(new ShareSettingsAdapter.ShareSettingItem(1, com.zalrora.android.R.string.label_copy_url));
        list.add(new ShareSettingsAdapter.ShareSettingItem(2, com.zalrora.android.R.string.label_send_by_email));
        list.add(new ShareSettingsAdapter.ShareSettingItem(3, com.zalrora.android.R.string.label_update_url));
        // The adapter starts with the project loaded above, and refresh swaps it for each reload.
        ShareSettingsAdapter adapter = new ShareSettingsAdapter(project, context);
        adapter.addAll(list);
        urlAdapter = adapter;
        mUrlListView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Unbinder unbinder = this.unbinder;
        // The null check covers a teardown when onCreateView never bound the view.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }
}
