/*
 * Lets the user edit the account email. onCreate loads the stored account and pre-fills the field.
 * changeEmail validates the text, writes it into the account and passes the account to
 * ErrorMessages.updateAccount, whose callback either leaves the screen or restores the old email.
 * The button stays disabled during each attempt and is re-enabled on each path except success.
 */
package com.zalrora.android.ui;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrora.android.R;
import com.zalrora.android.callback.UpdateCallback;
import com.zalrora.android.manager.AccountManager;
import com.zalrora.android.model.ormlite.Account;
import com.zalrora.android.util.EmailValidator;
import com.zalrora.android.util.ErrorMessages;
import com.zalrora.android.util.ProgressDialogs;

/**
 * The type Change email activity.
 */
public class ChangeEmailActivity extends BaseActivity {

    private static final String TAG = ChangeEmailActivity.class.getSimpleName();

    private Account mAccount;

    @BindView(R.id.email_text_input_layout)
    TextInputLayout mEmailTextInputLayout;
    @BindView(R.id.email_edit_text)
    EditText mEmailEditText;
    @BindView(R.id.change_email_button)
    Button mChangeEmailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        ButterKnife.bind(this);

        // onCreate reads this account's email below, so a stored account must exist before this
        // screen opens.
        mAccount = AccountManager.getAccount(getApplicationContext());

        // show back navigation icon
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        mEmailEditText.setText(mAccount.getEmail());
        mEmailEditText.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return super.onOptionsItemSelected(item);
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        goBack();
    }

    /**
     * Change email.
     */
    @OnClick({R.id.change_email_button})
    public void changeEmail() {
        // Disabled first so a second tap cannot start another update while one is pending.
        mChangeEmailButton.setEnabled(false);
        mEmailTextInputLayout.setErrorEnabled(false);

        String email = mEmailEditText.getText().toString();

        // user maybe just want to go back, or typed same email
        if (mAccount.getEmail().equals(email)) {
            // An unchanged email skips validation and the network call entirely.
            mChangeEmailButton.setEnabled(true);
            ProgressDialogs.dismiss();
            goBack();
            return;
        }

        // check validation
        if (!EmailValidator.isValid(email)) {
            // The error is shown inline on the input layout; no progress dialog has been shown on
            // this path.
            mEmailTextInputLayout.setErrorEnabled(true);
            mEmailTextInputLayout.setError(getString(R.string.error_invalid_email));
            mChangeEmailButton.setEnabled(true);
            ProgressDialogs.dismiss();
        } else {
            ProgressDialogs.show(R.string.message_updating, ChangeEmailActivity.this);

            // Saved because the account is changed before the update result is known, so onFailure
            // can put the old value back.
            final String previousEmail = mAccount.getEmail();
            mAccount.setEmail(email);
            // The account passed here already holds the new email.
            ErrorMessages.updateAccount(mAccount, false, new UpdateCallback() {
                @Override
                public void onProgress(Object... params) {

                }

                @Override
                public void onSuccess() {
                    mEmailTextInputLayout.setErrorEnabled(false);
                    ProgressDialogs.dismiss();
                    goBack();
                }

                @Override
                public void onFailure() {
                    // Reverts the in-memory account so it does not keep an email that failed to
                    // update.
                    mAccount.setEmail(previousEmail);
                    Toast.makeText(getApplicationContext(), R.string.error_failed_to_change_email, Toast.LENGTH_SHORT).show();
                    mEmailTextInputLayout.setErrorEnabled(false);
                    ProgressDialogs.dismiss();
                    mChangeEmailButton.setEnabled(true);
                }

                @Override
                public void onComplete() {
                }
            }, getApplicationContext());
        }
    }
}
