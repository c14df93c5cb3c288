/*
 * Lets the user name and create a project, optionally inside an organization whose id arrives in
 * the launching intent. onCreate sets the layout, binds the views, builds the ProjectListServices,
 * and starts an organization lookup when an id is given. The NewProjectActivity_ViewBinding click
 * handler reads projectRepository and organization from here, and it sends the create result to
 * projectObserver. On success the observer notifies the analytics listeners, finishes with
 * RESULT_OK and opens ProjectActivity for the new id. On failure it shows an over-limit dialog or
 * a toast.
 */
package com.zalrora.android.presentation;

import app.logging.AppLogger;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.data.repository2.FindOrganizationOnSubscribe;
import app.data.repository2.OrganizationRepository;
import app.domain.usecase.ScreenCallback;
import app.domain.usecase.ProjectListServices;
import app.listener.BaseLogoutActivity;
import app.listener.NewProjectSubscriber;
import app.listener.CancelNewProjectListener;
import app.support.DialogUtils;
import app.tracking.ActivityListener;
import app.support.AppHelper;
import app.support.ErrorMessages;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Organization;
import com.zalrora.android.domain.model.Project;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewProjectActivity extends BaseLogoutActivity {

    /**
     * Set in onCreate to a ProjectListServices. Both onCreate and the binding's click handler cast
     * it back to that class, so assigning any other ScreenCallback would throw ClassCastException.
     */
    public ScreenCallback projectRepository;
    /**
     * Read at click time by the binding: null selects the plain create endpoint, and non-null
     * selects the organization endpoint with its id.
     */
    public Organization organization;
    /**
     * The application context, set in onCreate and used for the repository and the failure toast.
     */
    public Context context;

    @BindView(R.id.project_name_text_input_layout)
    public TextInputLayout mProjectNameTextInputLayout;

    @BindView(R.id.project_name_edit_text)
    public EditText mProjectNameEditText;

    @BindView(R.id.create_project_button)
    public Button mCreateNewProjectButton;

    @BindView(R.id.check_private)
    public CheckBox mCheckBoxPrivateProject;

    /**
     * Receives the create result on the main thread, so it may touch views directly. Progress is
     * dismissed in both onNext and onError.
     */
    public Observer<Project> projectObserver = new Observer<Project>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            AppLogger.DEFAULT.logThrowable(e);
            AppHelper.hideKeyboard(mProjectNameEditText);
            DialogUtils.dismissProgress();
            final NewProjectActivity activity = NewProjectActivity.this;
            // An error body carrying a "limit" key means the project limit was reached
            String errorBody = ErrorMessages.readResponseBody(e);
            // For example, a body of {"limit": 3} sets this to true, while {"message": "x"} leaves
            // it false. A body that is not JSON is logged and falls through to the toast.
            boolean isOverLimit = false;
            if (!TextUtils.isEmpty(errorBody)) {
                try {
                    Iterator<String> keys = new JSONObject(errorBody).keys();
                    while (keys.hasNext()) {
                        if ("limit".equals(keys.next())) {
                            isOverLimit = true;
                            break;
                        }
                    }
                } catch (JSONException jsonException) {
                    AppLogger.DEFAULT.log(jsonException);
                }
            }
            if (isOverLimit) {
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_over_limit_project, null);
                TextView messageTextView = (TextView) dialogView.findViewById(R.id.message_text_view);
                messageTextView.setText(AppHelper.getString(R.string.dialog_message_over_limit_project, activity));
                // Makes links in the over-limit message clickable.
                messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setView(dialogView);
                AlertDialog popupDialog = builder.show();
                View okButton = dialogView.findViewById(R.id.button_ok);
                okButton.setOnClickListener(new CancelNewProjectListener(activity, popupDialog));
            } else {
                Toast.makeText(activity.context, R.string.error_failed_to_create_new_project, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNext(Project project) {
            // Analytics listeners are told before the activity finishes.
            finishAppActivity();

            AppHelper.hideKeyboard(mProjectNameEditText);
            DialogUtils.dismissProgress();
            setResult(RESULT_OK);
            finish();

            // The new project's id is passed on to ProjectActivity under INTENT_KEY_PROJECT_ID.
            String projectId = project.getId();
            goToNextActivity(projectId);
        }
    };

    private void finishAppActivity() {
        // Calls onCreateProject on every entry of the services array. An empty array notifies no
        // one.
        ActivityListener[] listeners = AppHelper.getAnalytics(this).services;
        for (ActivityListener l : listeners) {
            l.onCreateProject();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_project);
        context = getApplicationContext();
        // Must follow setContentView, or the views to bind would not exist yet.
        ButterKnife.bind(this, getWindow().getDecorView());

        // Has to be built before the lookup below, because the lookup reads organizationDb from
        // it.
        projectRepository = new ProjectListServices(context);

        Intent intent = getIntent();
        String organizationId = intent.getStringExtra("INTENT_KEY_ORGANIZATION_ID");
        // A missing or empty id skips the lookup, so organization stays null and the button stays
        // enabled.
        if (!TextUtils.isEmpty(organizationId)) {
            // Disabled while the organization lookup runs, so a click cannot start a create
            // without it.
            mCreateNewProjectButton.setEnabled(false);
            // This cast assumes organizationDb holds an OrganizationRepository. Anything else throws
            // ClassCastException.
            OrganizationRepository orgRepository = (OrganizationRepository) ((ProjectListServices) projectRepository).organizationDb;
            // toSingle makes the subscriber receive an error if the lookup emits no item or more
            // than one. The query runs on the io scheduler, and the result arrives on the main
            // thread.
            Observable.create(new FindOrganizationOnSubscribe(orgRepository, organizationId))
                    .toSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NewProjectSubscriber(this));
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.create_new_project);
        }
    }

    @OnTextChanged(R.id.project_name_edit_text)
    public void onNewProjectEditTextChanged(int length) {
        // length is the count of characters just inserted, not the field's total length. Typing
        // one letter gives 1 and clears the error, while deleting gives 0 and leaves any error
        // shown.
        if (length > 0) {
            mProjectNameTextInputLayout.setErrorEnabled(false);
        }
    }

    private void goToNextActivity(String newProjectId) {
        Intent intent = new Intent(this, ProjectActivity.class);
        intent.putExtra("INTENT_KEY_PROJECT_ID", newProjectId);

        // Uses request code 1.
        startActivityForResult(intent, 1);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes with RESULT_CANCELED, and every other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
