/*
 * Shows and edits the sharing settings of one project: a sharing switch, which is visible only
 * when the project can be edited, a password-protect action, and a list of URL actions. The
 * project is read from ProjectManager by the id in the arguments and kept in the project field,
 * which every view update reads, so loadProject must run before any of them. Each server change
 * goes through ProjectManager with an Observer whose onCompleted path calls refresh. refresh
 * reloads the project, redraws the password text and URL title, and hands the new project to the
 * adapter. Views are unbound in onDestroyView, so the async callbacks check the bound fields for
 * null before touching them.
 */
package com.zalrora.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.zalrora.android.R;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.ErrorMessages;
import com.zalrora.android.manager.ProjectManager;
import com.zalrora.android.model.ormlite.Project;
import com.zalrora.android.ui.BaseActivity;
import com.zalrora.android.ui.ProjectPasswordProtectActivity;
import com.zalrora.android.ui.ShareProjectByEmailActivity;
import com.zalrora.android.ui.widget.UrlListAdapter;

import rx.Observer;

public class ProjectSettingShareFragment extends Fragment {

    private static final String logTag = ProjectSettingShareFragment.class
            .getSimpleName();
    /**
     * Holds the binding made in onCreateView; unbinding it sets every bound view field back to
     * null.
     */
    private Unbinder unbinder;

    /**
     * Application context set in onCreateView and used for toasts, colors, strings and
     * ProjectManager calls.
     */
    Context context;
    String projectId;
    /**
     * Replaced as a whole by each loadProject call and null until onCreateView runs.
     */
    Project project;

    @BindView(R.id.enable_sharing_layout)
    View mEnableSharingLayout;

    @BindView(R.id.enable_sharing_switch)
    SwitchCompat mEnableSharingSwitch;

    @BindView(R.id.url_title_text)
    TextView mUrlTitleTextView;

    @BindView(R.id.url_list_view)
    ListView mUrlListView;

    @BindView(R.id.password_protect_text_view)
    TextView mPasswordProtectTextView;

    /**
     * Its project field is reassigned in refresh so the list rows follow the reloaded project.
     */
    private UrlListAdapter urlAdapter;

    public ProjectSettingShareFragment() {
        super();
    }

    /**
     * The organization id is stored only when it is non-empty, while the project id is always
     * stored, even if it is null.
     */
    public static ProjectSettingShareFragment newInstance(String projectId,
                                                          String organizationId) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(organizationId)) {
            bundle.putString("BUNDLE_KEY_ORGANIZATION_ID",
                    organizationId);
        }
        bundle.putString("BUNDLE_KEY_PROJECT_ID", projectId);
        ProjectSettingShareFragment fragment = new ProjectSettingShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires the fragment to be attached, because getActivity is dereferenced directly.
        context = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.fragment_project_setting_share,
                null);
        unbinder = ButterKnife.bind(this, view);

        // Only set when the fragment was built through newInstance; otherwise getArguments can be
        // null.
        projectId = getArguments().getString("BUNDLE_KEY_PROJECT_ID");

        // Must come before updateUrlTitle and canEdit, which both read the project field.
        loadProject();
        updateUrlTitle();

        // hide the enableSharing switch if no edit permission
        if (project.canEdit()) {
            mEnableSharingLayout.setVisibility(View.VISIBLE);

            // update view
            mEnableSharingSwitch.setChecked(project.isEnableSharing());
            // The listener is attached after setChecked, so showing the stored state does not send
            // an update to the server.
            mEnableSharingSwitch
                    .setOnCheckedChangeListener(enableSharingListener);
        } else {
            mEnableSharingLayout.setVisibility(View.GONE);
        }

        updatePasswordProtectView();

        urlAdapter = UrlListAdapter.create(project, context);
        mUrlListView.setAdapter(urlAdapter);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set only once onCreateView has bound the views.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the project so changes made in the password or email screens opened from here
        // appear on return.
        refresh();
    }

    /**
     * Shows "remove password" in red when protected and "password protect" in black otherwise. A
     * disabled-sharing project overrides either color with light black, so a protected project
     * with sharing off shows the remove label in light black.
     */
    private void updatePasswordProtectView() {
        // update view
        if (project.isPasswordProtect()) {
            mPasswordProtectTextView.setText(R.string.label_remove_password);
            mPasswordProtectTextView.setTextColor(ContextCompat.getColor(context,
                    R.color.text_red));
        } else {
            mPasswordProtectTextView.setText(R.string.label_password_protect);
            mPasswordProtectTextView.setTextColor(ContextCompat.getColor(context,
                    R.color.text_color_black));
        }
        if (!project.isEnableSharing()) {
            mPasswordProtectTextView.setTextColor(ContextCompat.getColor(context,
                    R.color.text_color_black_light));
        }
    }

    /**
     * Applies the new state to the local project first, then saves it. The switch is disabled and
     * its listener detached while the request runs, so no second save can start before this one
     * ends.
     */
    CompoundButton.OnCheckedChangeListener enableSharingListener = (buttonView, isChecked) -> {
        // save the new sharing state
        project.setEnableSharing(isChecked);
        mEnableSharingSwitch.setEnabled(false);
        // Detaching the listener also lets onError reset the switch without setChecked firing
        // another update.
        mEnableSharingSwitch.setOnCheckedChangeListener(null);
        ProjectManager.updateProject(project, new Observer<Void>() {
            @Override
            public void onCompleted() {
                // Reloads so the project field reflects what the server stored before the views
                // are redrawn.
                loadProject();
                refresh();
                // The view may have been destroyed while the request was pending, in which case
                // the bound fields are null.
                if (mEnableSharingSwitch == null) {
                    return;
                }
                mEnableSharingSwitch
                        .setOnCheckedChangeListener(enableSharingListener);
                mEnableSharingSwitch.setEnabled(true);
                // Marks the hosting activity's result as OK once sharing has actually changed.
                getActivity().setResult(Activity.RESULT_OK);
            }

            @Override
            public void onError(Throwable error) {
                // Flipping undoes the earlier setEnableSharing(isChecked): if the user turned
                // sharing on, the flag returns to false.
                project.setEnableSharing(!project.isEnableSharing());
                Toast.makeText(context,
                        R.string.error_failed_to_update_enable_sharing,
                        Toast.LENGTH_SHORT).show();
                if (mEnableSharingSwitch == null) {
                    return;
                }
                // The listener is still detached here, so moving the switch back does not trigger
                // another save.
                mEnableSharingSwitch.setChecked(project.isEnableSharing());
                mEnableSharingSwitch
                        .setOnCheckedChangeListener(enableSharingListener);
                mEnableSharingSwitch.setEnabled(true);
            }

            @Override
            public void onNext(Void arg0) {
            }
        }, context);
    };

    @OnClick(R.id.enable_sharing_layout)
    public void onEnableSharingLayoutClick() {
        // A disabled switch means a save is still pending, so the row click is ignored.
        if (!mEnableSharingSwitch.isEnabled()) {
            return;
        }
        // Goes through setChecked so the switch listener performs the actual save.
        mEnableSharingSwitch.setChecked(!project.isEnableSharing());
    }

    /**
     * With sharing off, only an explanatory dialog is shown. With sharing on, a protected project
     * asks to confirm removing the password, and an unprotected one opens the password screen.
     */
    @OnClick(R.id.password_protect_text_view)
    public void onPasswordProtectTextViewClick() {
        if (project.isEnableSharing()) {
            if (project.isPasswordProtect()) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.message_remove_password)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {
                                        // Blocks repeated taps during the request; refresh or
                                        // onError enables it again.
                                        mPasswordProtectTextView.setEnabled(false);
                                        ProjectManager.removePasswordProtect(projectId,
                                                new Observer<Void>() {
                                                    @Override
                                                    public void onCompleted() {
                                                        refresh();
                                                    }

                                                    @Override
                                                    public void onError(
                                                            Throwable error) {
                                                        // Uses the error's own message when one can be
                                                        // derived, and otherwise falls back to the generic
                                                        // removal-failed string.
                                                        String errorMsg = null;
                                                        if (error != null) {
                                                            errorMsg = ErrorMessages
                                                                    .getErrorMessage(error);
                                                        }

                                                        if (TextUtils
                                                                .isEmpty(errorMsg)) {
                                                            errorMsg = context.getString(R.string.error_failed_to_remove_password_protect);
                                                        }
                                                        Toast.makeText(context,
                                                                errorMsg,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                        // The view may have been unbound while the request
                                                        // was pending.
                                                        if (mPasswordProtectTextView != null) {
                                                            mPasswordProtectTextView
                                                                    .setEnabled(true);
                                                        }
                                                    }

                                                    @Override
                                                    public void onNext(
                                                            Void arg0) {
                                                    }
                                                }, context);
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialogInterface,
                                            int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).show();
            } else {
                // Assumes the host is a BaseActivity; any other activity makes this cast throw.
                BaseActivity activity = (BaseActivity) getActivity();
                Intent intent = new Intent(activity, ProjectPasswordProtectActivity.class);
                intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
                activity.openActivity(intent);
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setTitle(R.string.dialog_title_enable_sharing_required);
            builder.setMessage(R.string.message_enable_sharing_required);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
        }
    }

    /**
     * Row 0 copies the prototype URL, row 1 opens email sharing, and row 2 asks to regenerate the
     * share URL; any other position does nothing. All rows require sharing to be enabled first.
     */
    @OnItemClick(R.id.url_list_view)
    public void onUrlItemClicked(AdapterView<?> parent, View view,
                                 int position, long id) {
        if (!project.isEnableSharing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    getActivity());
            builder.setTitle(R.string.dialog_title_enable_sharing_required);
            builder.setMessage(R.string.message_enable_sharing_required);
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
            return;
        }

        switch (position) {
            case 0:
                // Copies the same URL that updateUrlTitle shows in the title.
                AppConfig.copyToClipboard(project.getProttypeUrl(), context);
                Toast.makeText(context, R.string.message_url_copied,
                        Toast.LENGTH_SHORT).show();
                break;
            case 1:
                BaseActivity activity = (BaseActivity) getActivity();
                Intent intent = new Intent(getActivity(), ShareProjectByEmailActivity.class);
                intent.putExtra("INTENT_KEY_PROJECT_ID", project.getId());
                activity.openActivity(intent);
                break;
            case 2:
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle(R.string.dialog_title_update_share_url);
                builder.setMessage(R.string.dialog_message_update_share_url);
                builder.setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialogInterface, int i) {
                                // On success the project is reloaded, so the new URL reaches both
                                // the title and the adapter.
                                ProjectManager.updateShareUrl(projectId,
                                        new Observer<Void>() {
                                            @Override
                                            public void onCompleted() {
                                                loadProject();
                                                refresh();

                                                Toast.makeText(
                                                        context,
                                                        R.string.message_share_url_updated,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }

                                            @Override
                                            public void onError(
                                                    Throwable error) {
                                                Toast.makeText(
                                                        context,
                                                        R.string.error_failed_to_update_share_url,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }

                                            @Override
                                            public void onNext(Void arg0) {
                                            }
                                        }, context);
                            }
                        });
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.create().show();
                break;
            default:
        }
    }

    /**
     * Overwrites the field with a fresh copy; the result is not null-checked, and later reads of
     * canEdit and isEnableSharing depend on it.
     */
    void loadProject() {
        project = ProjectManager.getProject(projectId, context);
    }

    /**
     * With sharing on, the title becomes "URL (" plus the prototype URL plus ")". With sharing
     * off, it is just "URL".
     */
    void updateUrlTitle() {
        if (!project.isEnableSharing()) {
            mUrlTitleTextView.setText("URL");
        } else {
            mUrlTitleTextView.setText("URL ("
                    + project.getProttypeUrl() + ")");
        }
    }

    /**
     * View updates run only while the views are still bound, but the adapter is always given the
     * reloaded project. Re-enabling the password text here is what undoes the disable made before
     * a removal request.
     */
    void refresh() {
        loadProject();
        if (mPasswordProtectTextView != null) {
            mPasswordProtectTextView.setEnabled(true);
            updatePasswordProtectView();
            updateUrlTitle();
        }
        urlAdapter.project = project;
        urlAdapter.notifyDataSetChanged();
    }
}
