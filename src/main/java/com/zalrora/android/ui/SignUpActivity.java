/*
 * Creates an account from a user ID, an email and a password. The button's click handler checks
 * the three fields locally, marks each bad field and focuses the first one. If all three pass, it
 * shows a progress dialog and calls AccountManager.signUp. The observer saves the returned account
 * in onNext, then hides the dialog, runs the app's post-sign-up step and finishes in onCompleted.
 * On failure it maps server field errors from the response body onto the matching inputs, or falls
 * back to a toast. While a request runs only the button is disabled.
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
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.zalrora.android.R;
import com.zalrora.android.util.AccountSession;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.EmailValidator;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.manager.AccountManager;
import com.zalrora.android.model.ormlite.Account;

import io.intercom.android.sdk.Intercom;

import retrofit.RetrofitError;

import rx.Observer;

public class SignUpActivity extends BaseActivity {

    private static final String TAG = SignUpActivity.class.getSimpleName();

    /**
     * These views are looked up with findViewById in onCreate, so each field is null until then.
     */
    TextInputLayout uidInputLayout;
    EditText uidEditText;
    TextInputLayout emailInputLayout;
    EditText emailEditText;
    TextInputLayout passwordInputLayout;
    EditText passwordEditText;

    private Button signUpButton;
    /**
     * Holds the dialog created by showProgress(true) until showProgress(false) dismisses and
     * clears it.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // add toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // A close icon replaces the back arrow; tapping it finishes the activity in
            // onOptionsItemSelected.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }

        uidInputLayout = (TextInputLayout) findViewById(R.id.uid_text_input_layout);
        uidEditText = (EditText) findViewById(R.id.uid);
        emailInputLayout = (TextInputLayout) findViewById(R.id.email_text_input_layout);
        emailEditText = (EditText) findViewById(R.id.email);

        passwordInputLayout = (TextInputLayout) findViewById(R.id.password_text_input_layout);
        passwordEditText = (EditText) findViewById(R.id.password);

        signUpButton = (Button) findViewById(R.id.email_sign_up_button);
        signUpButton.setAllCaps(false);
        signUpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                setFormEnabled(false);
                clearFieldErrors();

                final SignUpActivity activity = SignUpActivity.this;

                activity.clearFieldErrors();

                String uid = activity.uidEditText.getText().toString();
                String email = activity.emailEditText.getText().toString();
                String password = activity.passwordEditText.getText().toString();
                // focusView keeps the first field that failed, in the order user ID, email,
                // password, and cancel records whether any field failed. Every check runs, so all
                // bad fields show an error at once. For example, an empty user ID plus an email
                // rejected by EmailValidator marks both fields and focuses the user ID.
                View focusView = null;
                boolean cancel = false;

                if (TextUtils.isEmpty(uid)) {

                    activity.uidInputLayout.setErrorEnabled(true);
                    activity.uidInputLayout.setError(getString(R.string.error_field_required));
                    focusView = activity.uidEditText;
                    cancel = true;
                }

                // An empty email shows the same invalid-email message as a malformed one.
                if (TextUtils.isEmpty(email)) {

                    activity.emailInputLayout.setErrorEnabled(true);
                    activity.emailInputLayout.setError(getString(R.string.error_invalid_email));
                    if (focusView == null) {
                        focusView = activity.emailEditText;
                    }
                    cancel = true;
                } else if (!EmailValidator.isValidEmail(email)) {

                    activity.emailInputLayout.setErrorEnabled(true);
                    activity.emailInputLayout.setError(getString(R.string.error_invalid_email));
                    if (focusView == null) {
                        focusView = activity.emailEditText;
                    }
                    cancel = true;
                }

                // Only emptiness is checked locally; any password message from the server is shown
                // in the error handler below.
                if (TextUtils.isEmpty(password)) {

                    activity.passwordInputLayout.setErrorEnabled(true);
                    activity.passwordInputLayout.setError(getString(R.string.error_invalid_password));
                    if (focusView == null) {
                        focusView = activity.passwordEditText;
                    }
                    cancel = true;
                }

                // Whenever cancel is true, one of the checks above has set focusView, so it is not
                // null here.
                if (cancel) {
                    focusView.requestFocus();
                    activity.setFormEnabled(true);
                } else {
                    activity.showProgress(true);

                    AccountManager.signUp(uid, email, password, new Observer<Account>() {
                        @Override
                        public void onError(Throwable e) {

                            activity.showProgress(false);
                            activity.setFormEnabled(true);

                            // A network failure gets a connection toast and stops here. Other
                            // Retrofit errors try to read the body as ErrorResponse, and any other
                            // throwable falls through to the generic sign-up failure toast.
                            if (e instanceof RetrofitError) {

                                if (((RetrofitError) e).getKind().equals(RetrofitError.Kind.NETWORK)) {

                                    Toast.makeText(activity.getApplicationContext(), R.string.error_no_connection, Toast.LENGTH_SHORT).show();
                                    return;
                                } else {
                                    ErrorResponse errorResponse;
                                    try {
                                        // A body that cannot be converted is treated like a
                                        // missing one and ends at the generic toast.
                                        errorResponse = (ErrorResponse) ((RetrofitError) e).getBodyAs(ErrorResponse.class);
                                    } catch (RuntimeException conversionError) {
                                        errorResponse = null;
                                    }

                                    // the body may be missing, e.g. for an error response without content
                                    if (errorResponse != null && errorResponse.errors != null) {
                                        // Only the first message in each field's array is shown.
                                        // Focus is requested for password, then email, then user
                                        // ID, so when several fields fail, the user ID ends up
                                        // focused.
                                        if (errorResponse.errors.password != null
                                                && !TextUtils.isEmpty(errorResponse.errors.password[0])) {

                                            activity.passwordInputLayout.setErrorEnabled(true);
                                            activity.passwordInputLayout.setError(errorResponse.errors.password[0]);
                                            activity.passwordEditText.requestFocus();
                                        }

                                        if (errorResponse.errors.email != null
                                                && !TextUtils.isEmpty(errorResponse.errors.email[0])) {

                                            activity.emailInputLayout.setErrorEnabled(true);
                                            activity.emailInputLayout.setError(errorResponse.errors.email[0]);
                                            activity.emailEditText.requestFocus();
                                        }

                                        if (errorResponse.errors.uid != null
                                                && !TextUtils.isEmpty(errorResponse.errors.uid[0])) {

                                            activity.uidInputLayout.setErrorEnabled(true);
                                            activity.uidInputLayout.setError(errorResponse.errors.uid[0]);
                                            activity.uidEditText.requestFocus();
                                        }

                                        // Once an errors object is present the generic toast is
                                        // skipped, even if none of the three arrays held a
                                        // message.
                                        return;
                                    }
                                }
                            }

                            Toast.makeText(activity.getApplicationContext(), R.string.error_failed_to_sign_up, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCompleted() {
                            activity.showProgress(false);
                            AppConfig.onSignUpCompleted(activity);
                            activity.finish();
                        }

                        @Override
                        public void onNext(Account account) {
                            // Under the Rx observer contract onNext runs before onCompleted, so
                            // the account is saved before the activity finishes.
                            AccountSession.saveAccount(getApplication(), account);
                            Intercom.client().logEvent("create user");
                        }
                    }, getApplicationContext());
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each true call builds a new dialog. A false call does nothing when no dialog is shown,
     * because the field is checked and cleared.
     */
    final void showProgress(final boolean show) {
        if (show) {
            progressDialog = ProgressDialogs.createProgressDialog(R.string.message_logging_in, this);
            progressDialog.show();
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    final void clearFieldErrors() {

        uidInputLayout.setErrorEnabled(false);
        emailInputLayout.setErrorEnabled(false);
        passwordInputLayout.setErrorEnabled(false);
    }

    /**
     * Only the button is toggled; the text fields stay editable while a request runs.
     */
    final void setFormEnabled(boolean enable) {
        signUpButton.setEnabled(enable);
    }

    /**
     * Gson reads a failed response body into this shape: an errors object whose uid, email and
     * password entries are arrays of messages. Any entry missing from the body is left null.
     */
    class ErrorResponse {
        @SerializedName("errors")
        public FieldErrors errors;
    }

    final class FieldErrors {

        @SerializedName("uid")
        public String[] uid;

        @SerializedName("email")
        public String[] email;

        @SerializedName("password")
        public String[] password;
    }
}
