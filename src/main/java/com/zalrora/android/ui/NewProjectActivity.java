/*
 * Collects a project name and asks ProjectManager to create the project, either for the user or
 * inside the organization whose ID arrived in the starting intent. ButterKnife binds the views in
 * onCreate; the text watcher and the click handler both depend on that binding. The create button
 * shows a progress dialog and calls the manager. The shared projectObserver then reacts to the
 * result. On success it opens ProjectActivity for the new project. On a limit error it shows a
 * dialog that cancels this screen, and on any other error it shows a toast.
 */
package com.zalrora.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.zalrora.android.R;
import com.zalrora.android.util.ErrorMessages;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.manager.ProjectManager;
import com.zalrora.android.model.ormlite.Project;

import rx.Observer;

public class NewProjectActivity extends BaseActivity {

    @SuppressWarnings("unused")
    private static final String TAG = NewProjectActivity.class.getSimpleName();
	
	@BindView(R.id.project_name_text_input_layout)
	TextInputLayout mProjectNameTextInputLayout;
	@BindView(R.id.project_name_edit_text)
	EditText mProjectNameEditText;
	@BindView(R.id.create_project_button)
	Button mCreateNewProjectButton;

    /**
     * Application context used for the toast, for inflating the limit dialog's layout and for the
     * manager calls. Unlike the activity, it does not go away when this screen finishes.
     */
    private Context appContext;
	
	/**
	 * Set once in onCreate from the intent; null or empty means the project is created outside any
	 * organization.
	 */
	private String organizationId;

    /**
     * One observer serves both creation paths in createProject, so both get the same handling.
     * Each failure or success callback first dismisses the progress dialog that createProject
     * opened.
     */
    private Observer<Project> projectObserver = new Observer<Project>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable error) {
            ProgressDialogs.dismiss();

            // Only an error carrying the "limit" code gets the blocking dialog. Pressing its OK
            // button closes the screen with RESULT_CANCELED instead of letting the user retry.
            if (ErrorMessages.containsErrorCode("limit", error)) {
                final View dialogView = LayoutInflater.from(appContext).inflate(R.layout.dialog_over_limit_project, null);
                // The builder takes the activity, not appContext, because an AlertDialog has to be
                // attached to an activity window.
                final AlertDialog dialog = new AlertDialog.Builder(NewProjectActivity.this).setView(dialogView).show();
                Button okButton = (Button) dialogView.findViewById(R.id.button_ok);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
            } else {
                // Any other failure only shows a toast. The screen stays open with the typed name,
                // so the user can press create again.
                Toast.makeText(appContext, R.string.error_failed_to_create_new_project, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onNext(Project project) {
            ProgressDialogs.dismiss();
            // This screen closes, and the new project's ID goes to ProjectActivity under the same
            // extra key that ProjectActivity is started with elsewhere in this code.
            finish();
            // 新規作成したプロジェクトを表示
            String projectId = project.getId();
            Intent intent = new Intent(NewProjectActivity.this, ProjectActivity.class);
            intent.putExtra("INTENT_KEY_PROJECT_ID", projectId);
            startActivityForResult(intent, 1);
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_project);
		appContext = this.getApplicationContext();
		// DI
		ButterKnife.bind(this);
		// 組織IDの取得
		Intent intent = getIntent();
		// getStringExtra returns null when the caller passed no organization, which sends
		// createProject to the personal path.
		organizationId = intent.getStringExtra("INTENT_KEY_ORGANIZATION_ID");
		// ツールバーの設定
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.create_new_project);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow cancels like a back press, and the base class still receives the
		// item afterwards.
		if(item.getItemId() == android.R.id.home){
			setResult(RESULT_CANCELED);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Bound through the generated view binding, which forwards every onTextChanged call of the
	 * name field here.
	 */
	@OnTextChanged(value = R.id.project_name_edit_text, callback = OnTextChanged.Callback.TEXT_CHANGED)
	public void onNewProjectEditTextChanged(CharSequence s, int start, int before, int count) {
        // s holds the whole field after this edit, so the button follows the length of the
        // full text rather than the size of the last edit.
        mCreateNewProjectButton.setEnabled(s.length() > 0);
	}
	
	@OnClick(R.id.create_project_button)
	public void createProject() {
		// Clears any error left from an earlier empty submit, so the message disappears once a
		// name is entered.
		mProjectNameTextInputLayout.setErrorEnabled(false);
		String projectName = mProjectNameEditText.getText().toString();
		// An empty name marks the input layout with the required-field error and moves focus to
		// it; neither the progress dialog nor the manager is touched.
		if (TextUtils.isEmpty(projectName)) {
            mProjectNameTextInputLayout.setErrorEnabled(true);
			mProjectNameTextInputLayout.setError(getString(R.string.error_field_required));
			mProjectNameEditText.requestFocus();
		} else {
			// The dialog opened here stays up until one of projectObserver's callbacks dismisses
			// it.
			ProgressDialogs.show(R.string.message_creating, this);
			if (TextUtils.isEmpty(organizationId)) {
                ProjectManager.createProject(projectName, projectObserver, appContext);
            } else {
                ProjectManager.createProjectInOrganization(organizationId, projectName, projectObserver, appContext);
            }
		}
	}
	
}
