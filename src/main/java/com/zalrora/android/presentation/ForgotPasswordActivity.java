/*
 * Shows a form for requesting a password reset by email. Pressing Send disables the button and
 * checks that the address is present and well formed. On an error, it shows the message on the
 * input layout, focuses the field and re-enables the button. For a valid address, every analytics
 * service is notified, a progress dialog is shown, and the JSON body {"user": {"email": ...}} is
 * posted through AccountApi.forgetPassword. The response passes through ResponseIgnorer, stays
 * bound to the activity until destroy, and is delivered on the main thread to
 * ForgotPasswordObserver.
 */
package com.zalrora.android.presentation;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.support.AppHelper;
import app.data.remote.screen.AccountRepository;
import app.domain.usecase.AccountRepositoryImpl;
import app.domain.usecase.AccountUseCase;
import app.domain.usecase.ResponseIgnorer;
import app.listener.BaseLogoutActivity;
import app.listener.ForgotPasswordObserver;
import app.support.DialogUtils;
import app.support.RequestBodies;
import app.tracking.ActivityListener;

import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;
import com.zalrora.android.data.repository.api.retrofit.AccountApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;
import retrofit.mime.TypedInput;

import rx.android.schedulers.AndroidSchedulers;
import timber.log.Timber;
import androidx.appcompat.app.ActionBar;

public class ForgotPasswordActivity extends BaseLogoutActivity {

    public TextInputLayout mEmailInputLayout;

    public TextView mEmailField;

    public Button mSendButton;

    public ProgressDialog mProgressDialog;
    public AccountUseCase forgotPasswordUseCase;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forgot_password);

        // Created before the click handler is set; the handler casts it back to
        // AccountRepositoryImpl to reach its account store.
        forgotPasswordUseCase =
                new AccountRepositoryImpl(this);
        Toolbar toolbar = findViewById(
                R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the Up arrow is enabled only when a bar exists.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mSendButton = findViewById(R.id.send_button);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is disabled at once to block a second submit while validation and the
                // request are under way.
                mSendButton.setEnabled(false);

                // Any error from a previous attempt is cleared before the field is checked again.
                mEmailInputLayout.setErrorEnabled(false);

                String email = mEmailField.getText().toString();

                boolean cancel = false;
                View focusView = null;

                // Check for a valid email address.
                if (TextUtils.isEmpty(email)) {
                    mEmailInputLayout.setErrorEnabled(true);
                    mEmailInputLayout.setError(getString(R.string.error_field_required));
                    focusView = mEmailField;
                    cancel = true;
                } else if (!AppHelper.isValidEmail(email)) {
                    mEmailInputLayout.setErrorEnabled(true);
                    mEmailInputLayout.setError(getString(R.string.error_invalid_email));
                    focusView = mEmailField;
                    cancel = true;
                }

                if (cancel) {
                    // There was an error; focus the first form field with an error.
                    focusView.requestFocus();
                    // The button is re-enabled only on this validation-failure path, so the user
                    // can correct the address and send again.
                    mSendButton.setEnabled(true);
                } else {
                    ActivityListener[] tracker = AppHelper.getAnalytics(ForgotPasswordActivity.this).services;
                    for (ActivityListener aTracker : tracker) {
                        aTracker.onResetPassword();
                    }
                    // The dialog is kept in a field rather than a local, so it stays reachable
                    // from the activity after this handler returns.
                    mProgressDialog = DialogUtils.createProgressDialog(R.string.message_sending,
                            ForgotPasswordActivity.this);
                    mProgressDialog.show();

                    AccountRepositoryImpl useCase = (AccountRepositoryImpl) forgotPasswordUseCase;
                    // The RestAdapter is built from the context held by the use case's remote repository.
                    RestAdapter restAdapter =
                            RestAdapterProvider.get(((AccountRepository) useCase.accountStore).context);
                    // Request body: {"user": {"email": ...}}
                    JSONObject body = null;
                    JSONObject root = new JSONObject();
                    JSONObject user = new JSONObject();
                    // If either put throws, the error is logged and body stays null, which is what
                    // toTypedInput then receives.
                    try {
                        user.put("email", email);
                        root.put("user", user);
                        body = root;
                    } catch (JSONException e) {
                        Timber.e(e);
                    }
                    TypedInput input = RequestBodies.toTypedInput(body);
                    // bindUntilEvent(DESTROY) ends the subscription when the activity is
                    // destroyed, so ForgotPasswordObserver is not called after that point.
                    restAdapter.create(AccountApi.class).forgetPassword(input)
                            .flatMap(new ResponseIgnorer(useCase))
                            .compose(ForgotPasswordActivity.this.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ForgotPasswordObserver(ForgotPasswordActivity.this));
                }
            }
        });
        // These views are looked up after the click listener is attached, which is fine because
        // clicks are handled only after onCreate returns.
        mEmailInputLayout = findViewById(R.id.email_text_input_layout);

        mEmailField = findViewById(R.id.email);
        mEmailField.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up button finishes the activity, but the method still falls through and returns the
        // superclass result.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
