/*
 * Lets the user set a password-protect value for one project. The project id comes from the
 * launching intent, and a tap on the update button validates the text field and passes the value
 * to ProjectManager.updatePasswordProtect with an observer. When the observer completes, it
 * dismisses the progress dialog and closes the screen. On error, it shows a message on the input
 * layout or a toast and leaves the screen open for another attempt.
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
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrora.android.R;
import com.zalrora.android.util.ErrorMessages;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.manager.ProjectManager;

import rx.Observer;

public class ProjectPasswordProtectActivity extends BaseActivity {

  @BindView
  EditText mPasswordProtectEditText;

  @BindView
  TextInputLayout mProjectPasswordProtectTextInputLayout;

  /**
   * Application context taken in onCreate and passed to ProjectManager with each update.
   */
  private Context appContext;

  private String projectId;

  @Override
  protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_project_password_protect);
    ButterKnife.bind(this);
    appContext = getApplicationContext();

    final Intent intent = getIntent();
    // Required: an absent or empty id throws during onCreate, so no update can be sent without a
    // project.
    projectId = intent.getStringExtra("INTENT_KEY_PROJECT_ID");
    if (TextUtils.isEmpty(projectId)) {
      throw new IllegalArgumentException("Project ID is null.");
    }

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    // The Up button runs close(), and the item is still passed on to super.onOptionsItemSelected.
    if (id == android.R.id.home) {
      close();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    close();
  }

  @OnClick
  public void updatePasswordProtect() {
    // Clears any error left from a previous attempt before validating again.
    mProjectPasswordProtectTextInputLayout.setErrorEnabled(false);

    final String passwordProtect = mPasswordProtectEditText.getText().toString();
    // Empty text is rejected locally: the error shows on the layout and focus moves to the field,
    // and neither the progress dialog nor the request starts.
    if (TextUtils.isEmpty(passwordProtect)) {
      mProjectPasswordProtectTextInputLayout.setErrorEnabled(true);
      mProjectPasswordProtectTextInputLayout.setError(
          getString(R.string.error_field_required));
      mPasswordProtectEditText.requestFocus();
    } else {
      ProgressDialogs.show(R.string.message_updating, this);

      Observer observer = new Observer<Void>() {
        @Override
        public void onCompleted() {
          ProgressDialogs.dismiss();
          close();
        }

        @Override
        public void onError(Throwable e) {
          // When ErrorMessages yields a message, it is shown on the input layout next to the
          // field; a null result falls back to a generic toast.
          final String errorMessage = ErrorMessages.fromThrowable(e);
          if (errorMessage == null) {
            final String failedToUpdate =
                getString(R.string.error_failed_to_set_password_protect);
            Toast.makeText(getApplicationContext(), failedToUpdate, Toast.LENGTH_SHORT).show();
          } else {
            mProjectPasswordProtectTextInputLayout.setErrorEnabled(true);
            mProjectPasswordProtectTextInputLayout.setError(errorMessage);
          }
          // Dismissed on the error path after the message is shown, and the activity stays open so
          // the user can edit and retry.
          ProgressDialogs.dismiss();
        }

        @Override
        public void onNext(Void result) {
        }
      };

      ProjectManager.updatePasswordProtect(projectId, passwordProtect, observer, appContext);
    }
  }
}
