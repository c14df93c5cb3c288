/*
 * Shows an email/password login form, checks the input locally and, when it passes, calls signIn
 * on the account repository and hands the result to a LoginObserver on the main thread. Both the
 * keyboard action and the sign-in button disable the button and clear errors before calling
 * attemptLogin. The button is enabled again when validation fails or when showLoginError runs. A
 * SmartLock helper asks for saved credentials once it is ready and fills the fields with them.
 * When it reports a save result, it logs the login method to analytics, opens the start screen and
 * finishes this activity.
 */
package com.zalrora.android.presentation;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.support.AppHelper;
import app.domain.usecase.AccountRepositoryImpl;
import app.domain.usecase.AccountUseCase;
import app.listener.BaseLogoutActivity;
import app.listener.LoginObserver;
import app.auth.smartlock.SmartLockHelper;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.annotations.SerializedName;
import com.zalrora.android.R;

import rx.android.schedulers.AndroidSchedulers;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends BaseLogoutActivity {
    // UI references.
    public TextInputLayout emailLayout;
    public EditText emailField;
    public TextInputLayout passwordLayout;
    public EditText passwordField;
    public TextView forgotPasswordView;
    /**
     * Disabled while a sign-in attempt is pending. Only attemptLogin, on a validation failure, and
     * showLoginError enable it again.
     */
    public Button signInButton;

    /**
     * Created at the end of onCreate. onActivityResult forwards to it, and onDestroy disconnects
     * it only when it is non-null.
     */
    public SmartLockHelper smartLockHelper;

    /**
     * Declared as AccountUseCase, but attemptLogin casts it to AccountRepositoryImpl to call
     * signIn, so it must hold that implementation.
     */
    public AccountUseCase loginPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginPresenter = new AccountRepositoryImpl(this);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }

        emailLayout = findViewById(R.id.email_text_input_layout);
        emailField = findViewById(R.id.email);
        passwordLayout = findViewById(R.id.password_text_input_layout);
        passwordField = findViewById(R.id.password);

        // This resource id lets the keyboard's custom login action start sign-in, alongside
        // IME_NULL and IME_ACTION_DONE.
        final int imeActionId = getResources().getInteger(R.integer.ime_action_id_login);

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Any other action, such as moving to the next field, returns false so the system
                // handles it as usual.
                if (actionId != imeActionId
                        && actionId != EditorInfo.IME_NULL
                        && actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }

                // A hardware Enter key arrives with a KeyEvent for both press and release. Only
                // ACTION_DOWN starts a login, so one key press gives one attempt.
                if (keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                // Same steps as the sign-in button's click handler, so both paths leave the form
                // in the same state before attemptLogin.
                signInButton.setEnabled(false);
                emailLayout.setErrorEnabled(false);
                passwordLayout.setErrorEnabled(false);
                attemptLogin();

                return true;
            }
        });

        forgotPasswordView = findViewById(R.id.forgot_password);
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });

        signInButton = findViewById(R.id.email_sign_in_button);
        signInButton.setAllCaps(false);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signInButton.setEnabled(false);
                emailLayout.setErrorEnabled(false);
                passwordLayout.setErrorEnabled(false);
                attemptLogin();
            }
        });

        // SmartLock
        smartLockHelper = new SmartLockHelper(this, new SmartLockHelper.Callback() {
            @Override
            public void onReady() {
                // Credentials are requested only after the helper reports it is ready.
                smartLockHelper.requestCredentials();
            }
            @Override
            public void onCredentialRetrieved(Credential credential) {
                // Fills both fields but does not sign in; the user still has to submit the form.
                emailField.setText(credential.getId());
                passwordField.setText(credential.getPassword());
                emailField.clearFocus();
            }
            @Override
            public void onSaveResult(boolean isSuccess) {
                // The label depends only on the save result: true records "SmartLock" and false
                // records "Password". In both cases the start screen opens and this activity
                // finishes.
                AppHelper.getAnalytics(LoginActivity.this).onLogin(isSuccess ? "SmartLock" : "Password");
                // Start next activity
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Wrapped in runOnUiThread because it starts an activity and finishes this
                        // one. runOnUiThread runs it at once if already on the UI thread.
                        AppHelper.openStartScreen(LoginActivity.this);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on unfiltered, after the superclass has handled it.
        smartLockHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any open progress dialog so it does not outlive the activity's window.
        showProgress(false);
        if (smartLockHelper != null) {
            smartLockHelper.disconnect();
        }
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    public void attemptLogin() {
        AppHelper.hideKeyboard(getCurrentFocus());

        emailLayout.setErrorEnabled(false);
        passwordLayout.setErrorEnabled(false);

        // Hide the virtual keyboard
        AppHelper.hideKeyboard(emailField);

        // Store values at the time of the login attempt.
        String email = emailField.getText().toString();
        String password = passwordField.getText().toString();

        // Both checks always run, so every error shows at once. The email check comes second, so
        // focusView ends on the email field when both fail. For example, with empty email and
        // empty password, both layouts show errors and the email field gets focus.
        boolean cancel = false;
        View focusView = null;

        // Check that a password was entered.
        if (TextUtils.isEmpty(password)) {
            passwordLayout.setErrorEnabled(true);
            passwordLayout.setError(getString(R.string.error_invalid_password));
            focusView = passwordField;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        } else if (!AppHelper.isValidEmail(email)) {
            emailLayout.setErrorEnabled(true);
            emailLayout.setError(getString(R.string.error_invalid_email));
            focusView = emailField;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
            // Enabled again because the click and keyboard handlers disabled it before calling
            // this method.
            signInButton.setEnabled(true);

        } else {
            // On valid input, the action bar is flattened, a progress dialog is shown, and the
            // signIn result is observed on the main thread. bindUntilEvent(DESTROY) ends the
            // subscription when the activity is destroyed, so a late result does not reach a
            // finished screen.
            ActionBar actionBarHelper = getSupportActionBar();
            if(actionBarHelper!=null){
                actionBarHelper.setElevation(0f);
            }
            // Show a progress spinner
            showProgress(true);

            ((AccountRepositoryImpl) loginPresenter).signIn(email, password)
                    .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new LoginObserver(this, email,password));

        }
    }

    /**
     * Non-null only while a dialog is showing.
     */
    public ProgressDialog progressDialog;

    /**
     * The dialog is not cancelable, so Back cannot hide it while signIn is running. Passing false
     * dismisses the dialog and clears the reference, and does nothing when no dialog is open,
     * which lets onDestroy call it at any time.
     */
    public final void showProgress(boolean show) {
        if (show) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.message_logging_in));
            progressDialog.show();
        }else{
            if(progressDialog!=null){
                progressDialog.dismiss();
                progressDialog=null;
            }
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button, shown as the close icon set in onCreate, just finishes this screen.
        if (item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the error as a short toast through the application context, moves focus to the
     * password field, and enables the sign-in button so the user can retry.
     */
    public static void showLoginError(LoginActivity loginActivity, String errorText) {
        Toast.makeText(loginActivity.getApplicationContext(), errorText, Toast.LENGTH_SHORT).show();
        loginActivity.passwordField.requestFocus();
        loginActivity.signInButton.setEnabled(true);
    }

    /**
     * Gson fills error from the JSON key "error".
     */
    public class ErrorResponse {
        @SerializedName("error")
        public String error;
    }
}
