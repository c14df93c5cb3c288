/*
 * Binds NewProjectActivity's layout views to its fields and wires their listeners, and unbind
 * reverses all of it. The constructor looks up each view by id and casts it to the field's type;
 * ButterKnife's Utils throws with the quoted field description if a view is absent or of the wrong
 * type. The text watcher forwards insert counts to onNewProjectEditTextChanged. The create
 * button's click handler checks the name, shows progress, and builds a create request on either
 * the plain or the organization endpoint. That result passes through ProjectDbSaveFunc and ends at
 * the activity's projectObserver.
 */
package com.zalrora.android.presentation;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.data.remote.screen.ProjectRepository;
import app.domain.usecase.ProjectListServices;
import app.domain.usecase.ProjectDbSaveFunc;
import app.domain.usecase.OrganizationIdSetter;
import app.support.RequestBodies;
import app.support.DialogUtils;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputLayout;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.ProjectApi;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import retrofit.mime.TypedInput;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewProjectActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null in unbind, which is how a second unbind is detected.
     */
    public NewProjectActivity target;

    /**
     * Both are kept so unbind can remove exactly this watcher from exactly this view.
     */
    public View projectNameView;
    public TextWatcher projectNameTextWatcher;

    public View createProjectButtonView;

    public NewProjectActivity_ViewBinding(final NewProjectActivity activity, View source) {
        target = activity;

        activity.mProjectNameTextInputLayout = Utils.castView(Utils.findRequiredView(source, R.id.project_name_text_input_layout, "field 'mProjectNameTextInputLayout'"), R.id.project_name_text_input_layout, "field 'mProjectNameTextInputLayout'", TextInputLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.project_name_edit_text, "field 'mProjectNameEditText' and method 'onNewProjectEditTextChanged'");
        activity.mProjectNameEditText = Utils.castView(view, R.id.project_name_edit_text, "field 'mProjectNameEditText'", EditText.class);
        projectNameView = view;
        projectNameTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Passes count, the number of inserted characters, rather than s.length().
                activity.onNewProjectEditTextChanged(count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(projectNameTextWatcher);
        view = Utils.findRequiredView(source, R.id.create_project_button, "field 'mCreateNewProjectButton' and method 'createProject'");
        activity.mCreateNewProjectButton = Utils.castView(view, R.id.create_project_button, "field 'mCreateNewProjectButton'", Button.class);
        createProjectButtonView = view;
        // DebouncingOnClickListener drops further clicks until its re-enable runnable runs on the
        // main thread, so a rapid double tap starts only one create.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Cleared first so a stale error from an earlier empty submit does not stay
                // visible.
                activity.mProjectNameTextInputLayout.setErrorEnabled(false);
                String projectName = activity.mProjectNameEditText.getText().toString();

                // Only a truly empty name is rejected. A name of spaces only, such as "  ", is
                // sent as is.
                if (TextUtils.isEmpty(projectName)) {
                    activity.mProjectNameTextInputLayout.setErrorEnabled(true);
                    activity.mProjectNameTextInputLayout.setError(activity.getString(R.string.error_field_required));
                    activity.mProjectNameEditText.requestFocus();
                } else {
                    // The progress dialog is dismissed by projectObserver in onNext or onError.
                    DialogUtils.showProgress(R.string.message_creating, activity);
                    Observable observable;
                    // Without an organization the plain create endpoint is used, the project is
                    // never private, and the result passes through ProjectDbSaveFunc.
                    if (activity.organization == null) {
                        ProjectListServices projectRepository = (ProjectListServices) activity.projectRepository;
                        // The cast requires projectApi to hold a ProjectRepository, whose context
                        // builds the REST adapter.
                        ProjectRepository remoteRepository = (ProjectRepository) projectRepository.projectApi;
                        TypedInput input = RequestBodies.projectBody(projectName, false);
                        observable = ProjectRepository.createRestAdapter(remoteRepository.context).create(ProjectApi.class).create(input)
                                .flatMap(new ProjectDbSaveFunc(projectRepository))
                                .subscribeOn(Schedulers.io());
                    } else {
                        String organizationId = activity.organization.getId();
                        // True only for an enterprise organization with the box ticked. A
                        // non-enterprise organization sends false even if the box is ticked.
                        boolean isPrivate = activity.organization != null
                                && activity.organization.isEnterprise()
                                && activity.mCheckBoxPrivateProject.isChecked();
                        ProjectListServices projectRepository = (ProjectListServices) activity.projectRepository;
                        ProjectRepository remoteRepository = (ProjectRepository) projectRepository.projectApi;
                        TypedInput input = RequestBodies.projectBody(projectName, isPrivate);
                        // The organization id is applied to the returned project before
                        // ProjectDbSaveFunc handles it.
                        observable = ProjectRepository.createRestAdapter(remoteRepository.context).create(ProjectApi.class).create(organizationId, input)
                                .doOnNext(new OrganizationIdSetter(projectRepository, organizationId))
                                .flatMap(new ProjectDbSaveFunc(projectRepository))
                                .subscribeOn(Schedulers.io());
                    }
                    // bindUntilEvent(DESTROY) ends the subscription when the activity is
                    // destroyed, so the observer does not touch released views. The network work
                    // stays on io, and only delivery moves to the main thread.
                    observable
                            .compose(activity.bindUntilEvent(ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(activity.projectObserver);
                }
            }
        });
        // Bound after the click listener is attached, which is fine because the handler reads the
        // check box only when a click happens.
        activity.mCheckBoxPrivateProject = Utils.castView(Utils.findRequiredView(source, R.id.check_private, "field 'mCheckBoxPrivateProject'"), R.id.check_private, "field 'mCheckBoxPrivateProject'", CheckBox.class);
    }

    @Override
    public void unbind() {
        NewProjectActivity activity = target;
        // A second unbind throws instead of silently doing nothing.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        activity.mProjectNameTextInputLayout = null;
        activity.mProjectNameEditText = null;
        activity.mCreateNewProjectButton = null;
        activity.mCheckBoxPrivateProject = null;

        ((TextView) projectNameView).removeTextChangedListener(projectNameTextWatcher);
        // The watcher is removed from the view before the references are dropped, so later edits
        // no longer reach the activity.
        projectNameTextWatcher = null;
        projectNameView = null;

        // Clearing the listener releases the click handler's hold on the activity.
        createProjectButtonView.setOnClickListener(null);
        createProjectButtonView = null;
    }
}
