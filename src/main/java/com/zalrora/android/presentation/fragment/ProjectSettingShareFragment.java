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

import app.support.AppHelper;
import client.android.app.domain.project.ProjectUseCase;
import client.android.app.domain.project.ProjectUseCaseImpl;
import client.android.app.ui.adapter.ShareUrlAdapter;
import client.android.app.ui.settings.SharingUpdateSubscriber;
import app.tracking.ActivityListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zalrora.android.domain.model.Project;

import java.util.ArrayList;
import java.util.Objects;

import rx.android.schedulers.AndroidSchedulers;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Sharing settings for a project. The project is loaded synchronously, and the view is rebuilt
 * from it.
 */
public class ProjectSettingShareFragment extends RxFragment {
    public static final int FLAGS;
    public Context context;
    public String projectId;
    public Project project;
    public Unbinder unbinder;
    public ShareUrlAdapter urlAdapter;
    public ProjectUseCase projectUseCase;
    @BindView
    public View mEnableSharingLayout;
    @BindView
    public SwitchCompat mEnableSharingSwitch;
    @BindView
    public TextView mPasswordProtectTextView;
    @BindView
    public ListView mUrlListView;
    @BindView
    public TextView mUrlTitleTextView;
    public CompoundButton.OnCheckedChangeListener enableSharingListener =
            new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The local Project is changed before the request, so the trackers and updateProject
            // both see the new sharing state.
            ProjectSettingShareFragment.this.project.setEnableSharing(isChecked);
            ProjectSettingShareFragment fragment = ProjectSettingShareFragment.this;
            Project project = fragment.project;
            Objects.requireNonNull(fragment);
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
            // until SharingUpdateSubscriber handles the result.
            fragment.mEnableSharingSwitch.setEnabled(false);
            fragment.mEnableSharingSwitch.setOnCheckedChangeListener(null);
            ((ProjectUseCaseImpl) fragment.projectUseCase).updateProject(project)
                    .compose(fragment.bindUntilEvent(com.trello.rxlifecycle.android.FragmentEvent.DESTROY_VIEW))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SharingUpdateSubscriber(fragment));
        }
    };

    static {
        FLAGS = 0;
    }

    public final void loadProject() {
        ProjectUseCase useCase = this.projectUseCase;
        String projectId = this.projectId;
        // Blocks the calling thread until getProject emits. single() throws if the observable
        // completes empty or emits more than one Project.
        project = (Project) ((ProjectUseCaseImpl) useCase).getProject(projectId).toBlocking().single();
    }

    public final void updatePasswordProtectView() {
        if (project.isPasswordProtect()) {
            mPasswordProtectTextView.setText(com.zalrora.android.R.string.label_remove_password);
            mPasswordProtectTextView.setTextColor(e.h.c.a_2.a(context, com.zalrora.android.R.color.text_red));
        } else {
            mPasswordProtectTextView.setText(com.zalrora.android.R.string.label_password_protect);
            mPasswordProtectTextView.setTextColor(
                    e.h.c.a_2.a(context, com.zalrora.android.R.color.text_color_black));
        }
        // Must run after the colour chosen above, so the light grey for disabled sharing overrides
        // both red and black.
        if (!project.isEnableSharing()) {
            mPasswordProtectTextView.setTextColor(
                    e.h.c.a_2.a(context, com.zalrora.android.R.color.text_color_black_light));
        }
    }

    public final void updateUrlTitle() {
        if (!project.isEnableSharing()) {
            this.mUrlTitleTextView.setText(com.zalrora.android.R.string.label_title_url_share_disabled);
        } else {
            TextView mUrlTitleTextView = this.mUrlTitleTextView;
            // The enabled title is formatted with getProttypeUrl().
            Object[] formatArgs = {project.getProttypeUrl()};
            mUrlTitleTextView.setText(
                    G().getString(com.zalrora.android.R.string.label_title_url_share_enabled, formatArgs));
        }
    }

    public final void refresh() {
        loadProject();
        TextView mPasswordProtectTextView = this.mPasswordProtectTextView;
        if (mPasswordProtectTextView != null) {
            mPasswordProtectTextView.setEnabled(true);
            updatePasswordProtectView();
        }
        updateUrlTitle();
        ShareUrlAdapter urlAdapter = this.urlAdapter;
        // loadProject replaces the project field, so the adapter is handed the new instance before
        // redrawing.
        urlAdapter.project = project;
        urlAdapter.notifyDataSetChanged();
    }

    @Override
    public void T(Context context) {
        super.T(context);
        Context appContext = this.context = context.getApplicationContext();
        projectUseCase = new ProjectUseCaseImpl(appContext);
    }

    @Override
    public View a0(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(com.zalrora.android.R.layout.fragment_project_setting_share, group, false);
        unbinder = ButterKnife.bind(this, view);
        // projectId has to be read before loadProject, which depends on it.
        projectId = h.getString("BUNDLE_KEY_PROJECT_ID");
        loadProject();
        updateUrlTitle();
        // The initial state is set with setChecked before the listener is attached, so showing the
        // stored value doesn't send an update. 0 is View.VISIBLE and 8 is View.GONE.
        if (this.project.canEdit()) {
            mEnableSharingLayout.setVisibility(0);
            mEnableSharingSwitch.setChecked(this.project.isEnableSharing());
            mEnableSharingSwitch.setOnCheckedChangeListener(enableSharingListener);
        } else {
            mEnableSharingLayout.setVisibility(8);
        }
        updatePasswordProtectView();
        Project project = this.project;
        Context context = this.context;
        int adapterFlags = ShareUrlAdapter.FLAGS;
        ArrayList list = new ArrayList<>();
        // Item ids 0 to 3 are assigned in the order the rows appear.
        list.add(new ShareUrlAdapter.Item(0, com.zalrora.android.R.string.label_share_other_apps));
        list.add(new ShareUrlAdapter.Item(1, com.zalrora.android.R.string.label_copy_url));
        list.add(new ShareUrlAdapter.Item(2, com.zalrora.android.R.string.label_send_by_email));
        list.add(new ShareUrlAdapter.Item(3, com.zalrora.android.R.string.label_update_url));
        ShareUrlAdapter adapter = new ShareUrlAdapter(project, context);
        adapter.addAll(list);
        urlAdapter = adapter;
        mUrlListView.setAdapter(adapter);
        return view;
    }

    @Override
    public void c0() {
        super.c0();
        Unbinder unbinder = this.unbinder;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void q0() {
        super.q0();
        refresh();
    }
}
