/*
 * Runs an email and password sign-in screen. The sign-in button and the keyboard's login action
 * both disable the button, clear field errors and call attemptLogin. attemptLogin validates the
 * fields locally, then shows a modal progress dialog and passes the credentials to
 * AccountManager.login. Its observer closes the screen on completion, or turns the failure into a
 * toast or a password-field error. The sign-in button stays disabled from the start of an attempt
 * until validation fails or the request errors.
 */
package com.zalrora.android.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.zalrora.android.R;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.EmailValidator;
import com.zalrora.android.manager.AccountManager;

import retrofit.RetrofitError;

import rx.Observer;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends BaseActivity {

    private static final String TAG = LoginActivity.class.getSimpleName();

    // UI references.
    private TextInputLayout emailLayout;
    private EditText emailField;
    private TextInputLayout passwordLayout;
    private EditText passwordField;
    private TextView forgotPasswordView;
    private Button signInButton;
    /**
     * Shown while the user is trying to log in
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        /**
         * Get Toolbar from xml & set up
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        /**
         * Enable Home as Up navigation
         */
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }

        // Set up the login form.
        emailLayout = (TextInputLayout) findViewById(R.id.email_text_input_layout);
        emailField = (EditText) findViewById(R.id.email);

        passwordLayout = (TextInputLayout) findViewById(R.id.password_text_input_layout);
        passwordField = (EditText) findViewById(R.id.password);

        // The keyboard action counts as a submit when it is the layout's login action id or
        // IME_NULL, which an Enter key reports. Returning true consumes it, and any other action
        // falls through to default handling.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    // The button is disabled first so a second submit cannot start while this
                    // attempt runs; attemptLogin re-enables it on validation failure or request
                    // error.
                    setSignInEnabled(false);
                    clearErrors();
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        forgotPasswordView = (TextView) findViewById(R.id.forgot_password);
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        signInButton = (Button) findViewById(R.id.email_sign_in_button);
        signInButton.setAllCaps(false);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same sequence as the keyboard action, so both entry points behave
                // alike.
                setSignInEnabled(false);
                clearErrors();
                attemptLogin();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home shows the close icon set up in onCreate. The activity finishes, but the item still
        // goes to the superclass, whose return value is reported.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows or dismisses the login progress dialog.
     *
     * @param show True to show the progress dialog, False to dismiss it
     */
    private void showProgress(final boolean show) {
        if (show) {
            // A new non-cancelable dialog is built on every show call and is stored in the field
            // only after show(), so the dismiss branch can reach it. Below Lollipop, a throwaway
            // ProgressBar supplies its default drawables, which are tinted with the accent color
            // via SRC_ATOP and set on the dialog.
            ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.message_logging_in));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ProgressBar progressBar = new ProgressBar(this);
                Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
                Drawable progressDrawable = progressBar.getProgressDrawable();
                int colorAccent = ContextCompat.getColor(this, R.color.accent);

                if (indeterminateDrawable != null) {
                    indeterminateDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
                    progressDialog.setIndeterminateDrawable(indeterminateDrawable);
                }

                if (progressDrawable != null) {
                    progressDrawable.setColorFilter(colorAccent, PorterDuff.Mode.SRC_ATOP);
                    progressDialog.setProgressDrawable(progressDrawable);
                }
            }
            progressDialog.show();
            this.progressDialog = progressDialog;
        } else if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * This hides error state on both fields, whether it came from local validation or from the
     * server's error message.
     */
    private void clearErrors() {
        emailLayout.setErrorEnabled(false);
        passwordLayout.setErrorEnabled(false);
    }

    private void setSignInEnabled(boolean enabled) {
        signInButton.setEnabled(enabled);
    }

    /**
     * Attempts to sign in with the account specified by the login form.
     */
    public final void attemptLogin() {
        // AppConfig is told of every attempt, including ones that fail validation below.
        AppConfig.onLoginAttempt(this);

        // Reset errors.
        clearErrors();

        // Store values at the time of the login attempt.
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // The password is checked before the email, so when both fail, e.g. both fields are empty,
        // focusView ends up on the email field.
        boolean cancel = false;
        View focusView = null;

        /**
         * Show password error if password is empty
         */
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        /**
         * Show email error/invalid error
         */
        if (TextUtils.isEmpty(email)) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        } else if (!EmailValidator.isValid(email)) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        // focusView is set whenever cancel is true, so requestFocus never sees null. Re-enabling
        // the button lets the user correct the fields and resubmit.
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
            setSignInEnabled(true);
        } else {
            // Kick off a background task to
            // perform the user login attempt.

            /*
            Disable toolbar elevation
             */
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setElevation(0.0f);
            }

            showProgress(true);
            AccountManager.login(
                    email, password, new Observer() {
                        @Override
                        public void onCompleted() {
                            // Completion alone means success, since onNext ignores its values. The
                            // dialog closes, AppConfig records the login and the screen finishes.
                            showProgress(false);
                            AppConfig.onLoginSucceeded(LoginActivity.this);
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Every failure path dismisses the dialog and re-enables the button
                            // before choosing how to report the error.
                            showProgress(false);
                            setSignInEnabled(true);

                            if (e instanceof RetrofitError) {
                                // No connection
                                if (((RetrofitError) e).getKind().equals(RetrofitError.Kind.NETWORK)) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                                    passwordField.requestFocus();
                                    setSignInEnabled(true);
                                    return;
                                } else {
                                    ErrorResponse errorResponse;
                                    // getBodyAs throws a RuntimeException when the body cannot be
                                    // converted to ErrorResponse. That case is treated like a
                                    // missing message.
                                    try {
                                        errorResponse = (ErrorResponse) ((RetrofitError) e).getBodyAs(ErrorResponse.class);
                                    } catch (RuntimeException conversionError) {
                                        errorResponse = null;
                                    }
                                    // A non-empty server message is shown under the password field
                                    // instead of a toast. An empty or absent one falls through to
                                    // the generic toast.
                                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.error)) {
                                        passwordLayout.setErrorEnabled(true);
                                        passwordLayout.setError(errorResponse.error);
                                        return;
                                    }
                                }
                            }

                            // This is reached for non-Retrofit errors and for Retrofit errors
                            // whose body holds no usable message.
                            Toast.makeText(getApplicationContext(), getString(R.string.error_unexpected), Toast.LENGTH_SHORT).show();
                            passwordField.requestFocus();
                            setSignInEnabled(true);
                        }

                        @Override
                        public void onNext(Object result) {
                        }
                    }, getApplicationContext()
            );
        }
    }

    /**
     * Gson target for the server's error body; only the JSON key error is read.
     */
    private class ErrorResponse {
        @SerializedName("error")
        public String error;
    }
}
