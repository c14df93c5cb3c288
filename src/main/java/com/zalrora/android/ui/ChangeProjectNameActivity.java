/*
 * Edits the name of the project whose ID arrives in the starting Intent. onCreate loads that
 * project through ProjectManager and pre-fills the field with the cursor at the end. The button
 * handler disables itself, rejects an empty name with an inline error, strips one trailing
 * newline, writes the name into the loaded Project and sends it with ProjectManager.updateProject.
 * The button is re-enabled on each path that keeps the screen open, so no second request can start
 * while one runs. onNext closes the screen through finishEditing, and onError shows a toast.
 */
package com.zalrora.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrora.android.R;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.manager.ProjectManager;
import com.zalrora.android.model.ormlite.Project;

import rx.Observer;

/**
 * Change {@link com.zalrora.android.model.ormlite.Project}'s name.
 */
public class ChangeProjectNameActivity extends BaseActivity {
    private static final String TAG = ChangeProjectNameActivity.class.getSimpleName();

    @BindView(R.id.project_name_text_input_layout) TextInputLayout mProjectNameTextInputLayout;
    @BindView(R.id.project_name_edit_text) EditText mProjectNameEditText;
    @BindView(R.id.change_project_name_button) Button mChangeProjectNameButton;

    /**
     * Loaded in onCreate and changed in place by changeProjectName. setName runs before the
     * request, so after a failure this object still holds the name that was attempted.
     */
    private Project project;
    Context context;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_project_name);
        ButterKnife.bind(this);

        context = getApplicationContext();

        final Intent intent = getIntent();
        final String projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
        // A missing or empty ID aborts creation with an exception instead of opening an empty
        // editor.
        if (TextUtils.isEmpty(projectId)) throw new IllegalArgumentException("No Project ID found.");
        project = ProjectManager.getProject(projectId, context);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        mProjectNameEditText.setText(project.getName());
        // The cursor goes after the existing text, e.g. position 7 for "Project".
        mProjectNameEditText.setSelection(project.getName().length());
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) finishEditing();
        return super.onOptionsItemSelected(item);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finishEditing();
    }

    @OnClick(R.id.change_project_name_button)
    public void changeProjectName() {
        // Disabled at once so repeat taps do nothing until this attempt fails validation or the
        // request fails.
        mChangeProjectNameButton.setEnabled(false);
        mProjectNameTextInputLayout.setErrorEnabled(false);

        String name = mProjectNameEditText.getText().toString();
        if (TextUtils.isEmpty(name)) {
            mProjectNameTextInputLayout.setErrorEnabled(true);
            mProjectNameTextInputLayout.setError(getString(R.string.error_field_required));
            mProjectNameEditText.requestFocus();
            mChangeProjectNameButton.setEnabled(true);
            return;
        }
        // Drop one trailing line break.
        name = name.endsWith("\n") ? name.substring(0, name.length() - 1) : name;
        // Only a single final "\n" goes: "App\n\n" becomes "App\n". A name of just "\n" passes the
        // empty check and is saved as an empty string, because trimming happens after the check.
        project.setName(name);

        ProgressDialogs.showProgress(R.string.message_updating, ChangeProjectNameActivity.this);
        ProjectManager.updateProject(project, new Observer<Project>() {
            // Nothing happens on completion; the screen leaves from onNext.
            @Override public void onCompleted() {}
            @Override public void onError(final Throwable throwable) {
                Toast.makeText(context, R.string.error_failed_to_update_project_name, Toast.LENGTH_SHORT).show();

                mChangeProjectNameButton.setEnabled(true);
                ProgressDialogs.hideProgress();
            }

            // The returned Project is not read, since the local project already holds the new
            // name.
            @Override public void onNext(final Project updatedProject) {
                ProgressDialogs.hideProgress();
                finishEditing();
            }
        }, context);
    }
}
