/*
 * Binds ChangeProjectNameActivity's name layout, field and button and attaches the rename handler.
 * On click the button is disabled. An empty name re-enables it and shows an error; otherwise one
 * trailing newline is trimmed, the name is written into the activity's project, every analytics
 * tracker is notified, a progress dialog is shown, and updateProject is subscribed with a
 * RenameProjectObserver. unbind clears the bound fields and the listener.
 */
package com.zalrora.android.presentation;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.domain.usecase.ProjectRepository;
import app.listener.RenameProjectObserver;
import app.support.DialogUtils;
import app.tracking.ActivityListener;
import app.support.AppHelper;

import com.trello.rxlifecycle.android.ActivityEvent;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import rx.android.schedulers.AndroidSchedulers;

public class ChangeProjectNameActivity_ViewBinding implements Unbinder {
    public ChangeProjectNameActivity target;

    public View view;

    public ChangeProjectNameActivity_ViewBinding(final ChangeProjectNameActivity target, View source) {
        this.target = target;

        View view;
        target.mProjectNameTextInputLayout = Utils.castView(Utils.findRequiredView(source, R.id.project_name_text_input_layout, "field 'mProjectNameTextInputLayout'"), R.id.project_name_text_input_layout, "field 'mProjectNameTextInputLayout'", TextInputLayout.class);
        target.mProjectNameEditText = Utils.castView(Utils.findRequiredView(source, R.id.project_name_edit_text, "field 'mProjectNameEditText'"), R.id.project_name_edit_text, "field 'mProjectNameEditText'", EditText.class);
        // One lookup serves both as the button field and as the click target.
        view = Utils.findRequiredView(source, R.id.change_project_name_button, "field 'mChangeProjectNameButton' and method 'changeProjectName'");
        target.mChangeProjectNameButton = Utils.castView(view, R.id.change_project_name_button, "field 'mChangeProjectNameButton'", Button.class);
        this.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Disabled before validation to block repeat submissions while the request runs.
                target.mChangeProjectNameButton.setEnabled(false);
                target.mProjectNameTextInputLayout.setErrorEnabled(false);

                String projectName = target.mProjectNameEditText.getText().toString();
                if (TextUtils.isEmpty(projectName)) {
                    target.mProjectNameTextInputLayout.setErrorEnabled(true);
                    target.mProjectNameTextInputLayout.setError(target.getString(R.string.error_field_required));
                    target.mProjectNameEditText.requestFocus();
                    // Re-enabled only on the error path, because no request was started.
                    target.mChangeProjectNameButton.setEnabled(true);
                    return;
                }
                // Removes exactly one trailing "\n": "Name\n" becomes "Name" and "Name\n\n"
                // becomes "Name\n". A name of just "\n" passes the empty check and becomes "".
                if (projectName.endsWith("\n")) {
                    projectName = projectName.substring(0, projectName.length() - 1);
                }

                // The shared project object takes the new name before the server answers.
                target.project.setName(projectName);
                Project project = target.project;
                // Trackers are told on every click that passes validation, before the update is
                // sent.
                ActivityListener[] trackers = AppHelper.getAnalytics(target).services;
                for (ActivityListener tracker : trackers) {
                    tracker.onChangeProjectName();
                }
                DialogUtils.showProgress(R.string.message_updating, target);
                ProjectRepository projectRepository = (ProjectRepository) target.presenter;
                // bindUntilEvent(DESTROY) ends the stream with the activity; results are observed
                // on the main thread.
                projectRepository.updateProject(project)
                        .compose(target.bindUntilEvent(ActivityEvent.DESTROY))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new RenameProjectObserver(target));
            }
        });
    }

    @Override
    public void unbind() {
        ChangeProjectNameActivity target = this.target;
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProjectNameTextInputLayout = null;
        target.mProjectNameEditText = null;
        target.mChangeProjectNameButton = null;

        view.setOnClickListener(null);
        view = null;
    }
}
