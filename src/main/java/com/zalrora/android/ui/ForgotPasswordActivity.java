/*
 * Asks the account service to send a password reset email for the address typed in. A click on
 * Send disables the button, checks that the address is present and well formed, and then either
 * marks the field with an error or shows a progress dialog and calls
 * AccountManager.requestPasswordReset. The subscriber closes the activity with a toast on
 * completion, or shows an error on the field and re-enables Send on failure; both paths dismiss
 * the dialog.
 */
package com.zalrora.android.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.util.EmailValidator;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.manager.AccountManager;

import rx.Subscriber;

public class ForgotPasswordActivity extends BaseActivity {

  /**
   * Non-null only while a reset request is outstanding; both subscriber callbacks dismiss and
   * clear it.
   */
  ProgressDialog progressDialog;

  Button sendButton;

  TextInputLayout emailInputLayout;
  TextView emailField;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forgot_password);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
    }

    sendButton = (Button) findViewById(R.id.send_button);
    sendButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Disabling first keeps repeated taps from sending more than one request; every path that
        // does not finish the activity turns it back on.
        sendButton.setEnabled(false);

        final ForgotPasswordActivity activity = ForgotPasswordActivity.this;

        // Reset error flag.
        activity.emailInputLayout.setErrorEnabled(false);

        // Store values at the time of the send attempt.
        String email = activity.emailField.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
          activity.emailInputLayout.setErrorEnabled(true);
          activity.emailInputLayout.setError(getString(R.string.error_field_required));
          focusView = activity.emailField;
          cancel = true;
        } else if (!EmailValidator.isValidEmail(email)) {
          activity.emailInputLayout.setErrorEnabled(true);
          activity.emailInputLayout.setError(getString(R.string.error_invalid_email));
          focusView = activity.emailField;
          cancel = true;
        }

        if (cancel) {
          // There was an error; don't send and focus the form field with the error.
          focusView.requestFocus();
          activity.sendButton.setEnabled(true);
        } else {
          activity.progressDialog = ProgressDialogs.createProgressDialog(R.string.message_sending, ForgotPasswordActivity.this);
          activity.progressDialog.show();
          // The subscriber ignores onNext; only the end of the stream decides the outcome.
          AccountManager.requestPasswordReset(email, new Subscriber() {
            @Override
            public void onCompleted() {
              Toast.makeText(getApplicationContext(), R.string.message_reset_password_email_sent, Toast.LENGTH_SHORT).show();
              activity.finish();
              if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
              }
            }

            @Override
            public void onError(Throwable e) {
              // A failed request puts its error on the text field itself, not on the input layout
              // that shows validation errors.
              activity.emailField.setError(getString(R.string.error_failed_to_send_forgot_password));
              activity.emailField.requestFocus();
              activity.sendButton.setEnabled(true);
              if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
                activity.progressDialog = null;
              }
            }

            @Override
            public void onNext(Object o) {
              // Do nothing.
            }
          }, activity);
        }
      }
    });

    // These are looked up after the listener is attached, which works because the listener reads
    // these fields only on a click, after onCreate has returned.
    emailInputLayout = (TextInputLayout) findViewById(R.id.email_text_input_layout);
    emailField = (TextView) findViewById(R.id.email);
    emailField.requestFocus();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }
}
