/*
 * Runs the change-password screen. onCreate binds the six password views, builds an
 * AccountRepositoryImpl and subscribes to its account stream on the main thread with a
 * ChangePasswordAccountObserver that receives this activity. It also wires a SmartLockHelper whose
 * callbacks request saved credentials once ready, fill the old-password field from a retrieved
 * credential, and close the screen after a save result. The public fields are shared with the view
 * binding, whose submit handler reads presenter and account. onDestroy stops the account stream
 * and disconnects the helper.
 */
package com.zalrora.android.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import app.domain.usecase.AccountRepositoryImpl;
import app.domain.usecase.AccountUseCase;
import app.listener.BaseLogoutActivity;
import app.listener.ChangePasswordAccountObserver;
import app.auth.smartlock.SmartLockHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.material.textfield.TextInputLayout;
import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;

import androidx.appcompat.app.ActionBar;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ChangePasswordActivity extends BaseLogoutActivity {

    public static final int DEFAULT_RESULT = RESULT_CANCELED;

    @BindView(R.id.old_password_text_input_layout)
    public TextInputLayout mOldPasswordTextInputLayout;
    @BindView(R.id.old_password_edit_text)
    public EditText mOldPasswordEditText;
    @BindView(R.id.new_password_text_input_layout)
    public TextInputLayout mNewPasswordTextInputLayout;
    @BindView(R.id.new_password_edit_text)
    public EditText newPasswordEditText;
    @BindView(R.id.password_confirmation_text_input_layout)
    public TextInputLayout mPasswordConfirmationTextInputLayout;
    @BindView(R.id.password_confirmation_edit_text)
    public EditText passwordConfirmationEditText;

    /**
     * Declared as AccountUseCase, but every use casts it to AccountRepositoryImpl, so assigning
     * another AccountUseCase implementation would throw ClassCastException here and in the submit
     * handler.
     */
    public AccountUseCase presenter;
    public SmartLockHelper credentialHelper;
    /**
     * Nothing in this class assigns it, yet the submit handler reads its e-mail, so it must be set
     * before a valid form is submitted.
     */
    public Account account;
    /**
     * Kept only so onDestroy can end the account stream.
     */
    private Subscription accountSubscription;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on after the base class sees it, so the helper can finish its
        // credential requests; this relies on onCreate having created credentialHelper.
        credentialHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Binding runs after setContentView, so all bound ids already exist in the decor view.
        ButterKnife.bind(this, getWindow().getDecorView());

        getApplicationContext();
        presenter = new AccountRepositoryImpl(this);

        AccountRepositoryImpl accountRepository = (AccountRepositoryImpl) presenter;
        // observeOn moves delivery to the main thread, so the observer may touch views and this
        // activity.
        accountSubscription = accountRepository.getAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChangePasswordAccountObserver(this));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        credentialHelper = new SmartLockHelper(this, new SmartLockHelper.Callback() {
            @Override
            public void onReady() {
                // Credentials are requested only from onReady, once the helper reports it can
                // serve them.
                credentialHelper.requestCredentials();
            }

            @Override
            public void onCredentialRetrieved(Credential credential) {
                // Prefills only the old password; the new and confirmation fields stay as typed.
                mOldPasswordEditText.setText(credential.getPassword());
            }

            @Override
            public void onSaveResult(boolean isSuccess) {
                // The callback may arrive off the UI thread, so closing is posted to it; the
                // screen closes whether isSuccess is true or false.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishSlidingRight();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards cover an onCreate that threw before either field was assigned.
        if (accountSubscription != null) {
            accountSubscription.unsubscribe();
        }
        if (credentialHelper != null) {
            credentialHelper.disconnect();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishSlidingRight();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Returning true consumes Up here, so the superclass never handles it.
            case android.R.id.home:
                finishSlidingRight();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
