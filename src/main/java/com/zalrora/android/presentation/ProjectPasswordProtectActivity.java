/*
 * Prepares the screen for password protecting a project. It binds the password input views,
 * creates a ProjectRepository to use as the ProjectSource, and reads the project id from the
 * launching intent. It then sets up the toolbar with an up arrow, and the up arrow and back both
 * close the screen with the sliding finish.
 */
package com.zalrora.android.presentation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.domain.usecase.ProjectRepository;
import app.domain.usecase.ProjectSource;
import app.listener.BaseLogoutActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;

public class ProjectPasswordProtectActivity extends BaseLogoutActivity {

	/**
	 * Non-empty whenever onCreate returns normally.
	 */
	public String projectId;
    public ProjectSource passwordProtector;
    public Context context;

    @BindView(R.id.project_password_protect_text_input_layout)
    public TextInputLayout mProjectPasswordProtectTextInputLayout;
    @BindView(R.id.project_password_protect_edit_text)
    public EditText mPasswordProtectEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_password_protect);

        // The Unbinder returned here is not kept, so these views are never unbound by this class.
        ButterKnife.bind(this, getWindow().getDecorView());

        context = getApplicationContext();
        passwordProtector = new ProjectRepository(context);

        // A missing extra shows a toast and closes the screen. An extra that is present but empty,
        // such as "", throws instead.
        if (!getIntent().hasExtra("INTENT_KEY_PROJECT_ID")) {
            Toast.makeText(this, "Project ID is null.", Toast.LENGTH_SHORT).show();
            finishSlidingRight();
            // Returning here skips the toolbar setup, since the screen is already closing.
            return;

        } else {
            projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
            if (TextUtils.isEmpty(projectId)) {
                throw new IllegalArgumentException("Project ID is null.");
            }
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finishSlidingRight();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow runs the sliding finish and then still returns the superclass result.
        if (item.getItemId() == android.R.id.home) {
            finishSlidingRight();
        }
        return super.onOptionsItemSelected(item);
    }

}
