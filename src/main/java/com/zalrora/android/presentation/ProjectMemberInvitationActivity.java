package com.zalrora.android.presentation;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.tracking.ActivityListener;
import app.listener.BaseLogoutActivity;
import app.support.AppHelper;
import app.support.DialogUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;

/**
 * Form for inviting a member to a project by email, with an owner, editor or viewer role.
 */
public class ProjectMemberInvitationActivity extends BaseLogoutActivity {

    /** ID of the project the invite will be related to. */
    public String projectId;

    /** TextInputLayout that wraps the email input EditText. */
    @BindView(R.id.email_text_input_layout)
    public TextInputLayout mEmailTextInputLayout;

    /** EditText that contains the email input. */
    @BindView(R.id.email_edit_text)
    public EditText mEmailEditText;

    /** View containing the radio buttons to select the role. */
    @BindView(R.id.role_radio_group)
    public RadioGroup mRoleRadioGroup;

    /** Radio button for the owner role. */
    @BindView(R.id.owner_radio_button)
    public AppCompatRadioButton mOwnerRadioButton;

    /** Radio button for the editor role. */
    @BindView(R.id.editor_radio_button)
    public AppCompatRadioButton mEditorRadioButton;

    /** Radio button for the viewer role. */
    @BindView(R.id.viewer_radio_button)
    public AppCompatRadioButton mViewerRadioButton;

    /** Button to send the invitation. */
    @BindView(R.id.send_button)
    public Button mSendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_member_invitation);
        // Fields must be bound here, before any of them is used below.
        ButterKnife.bind(this, getWindow().getDecorView());

        for(ActivityListener tracker: AppHelper.getAnalytics(this).services) {
            tracker.onShowInviteScreen();
        }

        projectId = getIntent().getStringExtra("INTENT_KEY_PROJECT_ID");
        // A missing or empty project ID ends creation with an exception instead of showing a form
        // with no target project.
        if (TextUtils.isEmpty(projectId)) {
            throw new IllegalArgumentException("No project ID found.");
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        Context appContext = getApplicationContext();
        mOwnerRadioButton.setText(AppHelper.getString(R.string.radio_owner, appContext));
        mEditorRadioButton.setText(AppHelper.getString(R.string.radio_editor, appContext));
        mViewerRadioButton.setText(AppHelper.getString(R.string.radio_viewer, appContext));
        // The editor role is preselected.
        mRoleRadioGroup.check(R.id.editor_radio_button);

        mEmailEditText.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, and the item is still passed on to super.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A request cut at destroy leaves nothing to dismiss the progress dialog.
        DialogUtils.dismissProgress();
    }
}
