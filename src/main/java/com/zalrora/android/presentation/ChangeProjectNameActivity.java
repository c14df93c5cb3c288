/*
 * Shows a form for renaming one project. onCreate requires a non-empty project id extra, loads
 * that project through ProjectRepository by blocking on its observable, and fills the name field
 * with the cursor at the end. The loaded project and the repository are public fields that the
 * view binding's click handler uses to save the new name. Back and Up both close the screen with
 * finishSlidingRight.
 */
package com.zalrora.android.presentation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.domain.usecase.ProjectRepository;
import app.domain.usecase.ProjectSource;
import app.listener.BaseLogoutActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Project;

import rx.Observable;

public class ChangeProjectNameActivity extends BaseLogoutActivity {

    @BindView(R.id.project_name_text_input_layout)
    public TextInputLayout mProjectNameTextInputLayout;
    @BindView(R.id.project_name_edit_text)
    public EditText mProjectNameEditText;
    @BindView(R.id.change_project_name_button)
    public Button mChangeProjectNameButton;

    /**
     * Typed as ProjectSource but cast to ProjectRepository wherever it is used.
     */
    public ProjectSource presenter;
    public Context context;
    /**
     * Mutated in place by the rename handler before the update request is sent.
     */
    public Project project;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_project_name);
        ButterKnife.bind(this, getWindow().getDecorView());

        context = getApplicationContext();
        presenter = new ProjectRepository(context);
        String projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
        // A missing or empty id throws instead of finishing, so callers must always pass
        // INTENT_KEY_PROJECT_ID.
        if (TextUtils.isEmpty(projectId)) {
            throw new IllegalArgumentException("No Project ID found.");
        }
        ProjectRepository projectRepository = (ProjectRepository) presenter;
        Observable observable = projectRepository.loadProject(projectId);
        // toBlocking().single() waits on the calling thread for completion and throws unless
        // exactly one item is emitted.
        project = (Project) observable.toBlocking().single();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        mProjectNameEditText.setText(project.getName());
        // Places the cursor after the last character; for the name "Demo" the selection index is
        // 4.
        mProjectNameEditText.setSelection(project.getName().length());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishSlidingRight();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // break rather than return, so after finishSlidingRight the item still goes to the
                // superclass, whose result is returned.
                finishSlidingRight();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
