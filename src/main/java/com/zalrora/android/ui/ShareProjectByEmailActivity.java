/*
 * Lets the user send a project to at most ten email addresses typed into one field; the intent
 * must carry a non-empty project ID. Tapping the share button disables it, then splits and checks
 * the addresses. Empty input closes the screen, bad input shows an inline error, and valid input
 * is sent through ProjectManager while a progress dialog is shown. The screen closes when the
 * request completes; on failure a short toast appears and the button is enabled again.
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
import com.zalrora.android.util.EmailValidator;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.manager.ProjectManager;

import java.util.List;

import rx.Observer;

public class ShareProjectByEmailActivity extends BaseActivity {

    private static final String TAG = ShareProjectByEmailActivity.class.getSimpleName();

    @BindView(R.id.email_text_input_layout)
    TextInputLayout mEmailTextInputLayout;

    @BindView(R.id.email_edit_text)
    EditText mEmailEditText;

    @BindView(R.id.share_by_email_button)
    Button mShareByEmailButton;

    Context appContext;

    private String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_project_by_email);

        ButterKnife.bind(this);
        appContext = getApplicationContext();

        // set project ID
        Intent intent = getIntent();
        projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
        // isEmpty rejects an empty string as well as a missing extra.
        if (TextUtils.isEmpty(projectId)) {
            throw new IllegalArgumentException("No project ID found.");
        }

        // add toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // get focus
        mEmailEditText.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // handle for the case tapped Up button
        if (item.getItemId() == android.R.id.home) {
            // The Up button leaves through closeScreen, as onBackPressed does.
            closeScreen();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen();
    }

    @OnClick(R.id.share_by_email_button)
    public void shareUrlByEmail() {

        // clear error state, disable share button
        mEmailTextInputLayout.setErrorEnabled(false);
        // Every path that keeps the screen open re-enables the button. Until then a second tap
        // cannot start another request.
        mShareByEmailButton.setEnabled(false);

        // collect emails from input
        List<String> emailList = EmailValidator.splitEmails(mEmailEditText.getText().toString());

        // No addresses entered closes the screen without sending anything.
        if (emailList.size() == 0) {

            // close screen
            ProgressDialogs.dismissProgress();
            closeScreen();
            return;

        } else if (10 < emailList.size()) {

            // show error message
            mEmailTextInputLayout.setErrorEnabled(true);
            mEmailTextInputLayout.setError(getString(R.string.message_limit_email_count));
            mEmailEditText.requestFocus();

            // enable share button
            mShareByEmailButton.setEnabled(true);

            // close progress
            ProgressDialogs.dismissProgress();
            return;

        } else if (!EmailValidator.areValidEmails(emailList)) {

            // show error message
            mEmailTextInputLayout.setErrorEnabled(true);
            mEmailTextInputLayout.setError(getString(R.string.error_invalid_email));
            mEmailEditText.requestFocus();

            // enable share button
            mShareByEmailButton.setEnabled(true);

            // close progress
            ProgressDialogs.dismissProgress();
            return;
        }

        // show progress dialog
        ProgressDialogs.showProgress(R.string.message_sending, this);

        // share project by email
        ProjectManager.shareByEmail(projectId, emailList, new Observer<Object>() {
            @Override
            public void onCompleted() {
                ProgressDialogs.dismissProgress();
                closeScreen();
            }

            @Override
            public void onError(Throwable e) {
                // The button is enabled again so the user can retry with the same input.
                Toast.makeText(appContext, R.string.error_failed_to_share_url_by_email, Toast.LENGTH_SHORT).show();
                mShareByEmailButton.setEnabled(true);
                ProgressDialogs.dismissProgress();
            }

            @Override
            public void onNext(Object object) {
            }
        }, appContext);
    }
}
