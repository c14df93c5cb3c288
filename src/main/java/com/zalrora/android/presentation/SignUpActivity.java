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

import androidx.appcompat.widget.Toolbar;

import app.domain.usecase.AccountAvatarLoader;
import app.domain.usecase.AccountRefresher;
import app.domain.usecase.AccountRepositoryImpl;
import app.domain.usecase.AccountUseCase;
import app.domain.usecase.ErrorLogger;
import app.listener.BaseLogoutActivity;
import app.listener.SignUpObserver;
import app.auth.smartlock.SmartLockHelper;
import app.support.AppHelper;
import app.support.DialogUtils;
import app.support.RequestBodies;
import app.data.remote.screen.AccountRepository;

import com.trello.rxlifecycle.android.ActivityEvent;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.AccountApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;
import androidx.appcompat.app.ActionBar;

/**
 * A Sign Up screen that offers UID/Email/Password sign up.
 */
public class SignUpActivity extends BaseLogoutActivity {
    public EditText uidEditText;
    public EditText emailEditText;
    public EditText passwordEditText;
    public Button signUpButton;
    public TextInputLayout uidInputLayout, emailInputLayout, passwordInputLayout;
    public AccountUseCase presenter;
    public ProgressDialog progressDialog;
    public SmartLockHelper socialLoginHelper;

    /**
     * Attempts to sign up the account specified by the sign up form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual sign up attempt is made.
     */
    public void attemptSignUp() {
        // Errors left over from an earlier attempt are hidden before the fields are checked again.
        uidInputLayout.setErrorEnabled(false);
        emailInputLayout.setErrorEnabled(false);
        passwordInputLayout.setErrorEnabled(false);

        // Hide the soft keyboard.
        AppHelper.hideKeyboard(uidEditText);

        // Store values at the time of the sign up attempt.
        String uid = this.uidEditText.getText().toString();
        String email = this.emailEditText.getText().toString();
        String password = this.passwordEditText.getText().toString();

        // cancel records whether any check failed. focusView keeps only the first failing field,
        // in the order uid, email, password, so focus goes to the topmost error.
        boolean cancel = false;
        View focusView = null;

        if(TextUtils.isEmpty(uid)) {
            uidInputLayout.setErrorEnabled(true);
            uidInputLayout.setError(getString(R.string.error_field_required));
            focusView = uidEditText;
            cancel = true;
        }

        // Check for a valid email.
        if (TextUtils.isEmpty(email)) {
            emailInputLayout.setErrorEnabled(true);
            emailInputLayout.setError(getString(R.string.error_invalid_email));
            if(focusView == null) {
                focusView = emailEditText;
            }
            cancel = true;
        }
        else if(!AppHelper.isValidEmail(email)) {
            emailInputLayout.setErrorEnabled(true);
            emailInputLayout.setError(getString(R.string.error_invalid_email));
            if(focusView == null) {
                focusView = emailEditText;
            }
            cancel = true;
        }

        // Check that a password was entered.
        if(TextUtils.isEmpty(password)) {
            passwordInputLayout.setErrorEnabled(true);
            passwordInputLayout.setError(getString(R.string.error_invalid_password));
            if(focusView == null) {
                focusView = passwordEditText;
            }
            cancel = true;
        }

        // focusView is non-null here, because every branch that sets cancel also sets focusView
        // when it is still unset. The button is re-enabled because both submit handlers disable it
        // before calling this method.
        if(cancel) {
            // There was an error; don't attempt sign up and focus the first
            // form field with an error.
            focusView.requestFocus();
            signUpButton.setEnabled(true);
        }
        else {
            // Show a progress spinner, and kick off a background task to
            // perform the user sign up attempt.
            showProgress(true);

            // The casts assume presenter is the AccountRepositoryImpl created in onCreate and that
            // its accountStore is an AccountRepository. Any other type throws
            // ClassCastException.
            AccountRepositoryImpl accountUseCase = (AccountRepositoryImpl) presenter;
            AccountRepository accountRepository = (AccountRepository) accountUseCase.accountStore;
            JSONObject body = null;
            // Request shape: {"user": {"uid", "name", "email", "password"}}. name is always sent
            // as an empty string.
            JSONObject request = new JSONObject();
            JSONObject user = new JSONObject();
            try {
                user.put("uid", uid);
                user.put("name", "");
                user.put("email", email);
                user.put("password", password);
                request.put("user", user);
                body = request;
            } catch (JSONException e) {
                Timber.e(e);
            }
            TypedInput input = RequestBodies.toTypedInput(body);
            // The response goes first through AccountAvatarLoader and then through
            // AccountRefresher. Errors pass ErrorLogger before reaching the observer.
            // Network work runs on io, and results come back on the main thread.
            RestAdapterProvider.get(accountRepository.context).create(AccountApi.class).signUp(input)
                    .flatMap(new AccountAvatarLoader(accountUseCase))
                    .flatMap(new AccountRefresher(accountUseCase))
                    .doOnError(new ErrorLogger(accountUseCase))
                    .subscribeOn(Schedulers.io())
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SignUpObserver(this, email, password));
        }
    }

    /**
     * show=true builds a new dialog on every call and overwrites the field. show=false dismisses
     * and clears it, and does nothing when no dialog is held.
     */
    public final void showProgress(final boolean show) {
        if(show) {
            progressDialog = DialogUtils.createProgressDialog(R.string.message_logging_in, this);
            progressDialog.show();
        }
        else {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * The primary entry point for activitys, and really the only one you have
     * to implement. This method is called by Android when it's time for your
     * activity to do its thing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        // attemptSignUp casts presenter back to AccountRepositoryImpl, so it must stay that type.
        presenter = new AccountRepositoryImpl(this);

        // Set up ToolBar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
        }

        // Set up the sign up form.
        uidInputLayout = findViewById(R.id.uid_text_input_layout);
        uidEditText = findViewById(R.id.uid);
        emailInputLayout = findViewById(R.id.email_text_input_layout);
        emailEditText = findViewById(R.id.email);
        passwordInputLayout = findViewById(R.id.password_text_input_layout);
        passwordEditText = findViewById(R.id.password);
        // The password field submits on the configured login action id, on IME_NULL (Enter key),
        // or on DONE.
        final int imeActionId = getResources().getInteger(R.integer.ime_action_id_login);
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if(id == imeActionId || id == EditorInfo.IME_NULL || id == EditorInfo.IME_ACTION_DONE) {
                    // For key events only ACTION_DOWN submits. Returning false on the matching up
                    // event keeps one key press from submitting twice.
                    if(keyEvent != null && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                        return false;
                    }
                    // --- disable button ---
                    signUpButton.setEnabled(false);
                    // --- clear the error remaining from last attempt ---
                    uidInputLayout.setErrorEnabled(false);
                    emailInputLayout.setErrorEnabled(false);
                    passwordInputLayout.setErrorEnabled(false);
                    attemptSignUp();
                    return true;
                }
                return false;
            }
        });

        // Assigned after the editor listener is installed. The listener reads signUpButton only
        // when it fires, by which point onCreate has finished.
        signUpButton = findViewById(R.id.email_sign_up_button);
        signUpButton.setAllCaps(false);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // --- disable button ---
                signUpButton.setEnabled(false);
                // --- clear the error remaining from last attempt ---
                uidInputLayout.setErrorEnabled(false);
                emailInputLayout.setErrorEnabled(false);
                passwordInputLayout.setErrorEnabled(false);
                attemptSignUp();
            }
        });

        // === 新Google smartlock ===
        socialLoginHelper = new SmartLockHelper(this, new SmartLockHelper.Callback() {
            @Override
            public void onReady() {
            }

            @Override
            public void onCredentialRetrieved(Credential credential) {
            }

            @Override
            public void onSaveResult(boolean success) {
                // Posted to the UI thread so the navigation runs there, whatever thread delivers
                // the callback.
                SignUpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppHelper.openStartScreen(SignUpActivity.this);
                        finish();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the helper can receive results for requests it started.
        socialLoginHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showProgress(false);
        // The null check covers a destroy that happens before onCreate assigned the helper.
        if(socialLoginHelper != null) {
            socialLoginHelper.disconnect();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen but still falls through to the superclass handler.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public class Placeholder {}
}
