/*
 * Lets the signed-in account change its password. The button handler checks the three fields in
 * order and stops at the first failure with an inline error on that field. If all pass, it asks
 * AccountManager.changePassword to make the change remotely, saving and clearing the session key
 * before the call and restoring the saved key in both outcome callbacks. On success an
 * UpdatePasswordTask writes the new password into the locally stored Account off the main thread.
 * It then calls finishEditing if saving worked, or shows a toast otherwise. The Account loaded in
 * onCreate supplies only the email for the remote call.
 */
package com.zalrora.android.ui;

import android.content.Context;
import android.os.AsyncTask;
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

import com.zalrora.android.ProttException;
import com.zalrora.android.R;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.ProgressDialogs;
import com.zalrora.android.manager.AccountManager;
import com.zalrora.android.model.ormlite.Account;

import java.io.IOException;
import java.sql.SQLException;

import org.json.JSONException;

import rx.Observer;

/**
 * Change password.
 */
public class ChangePasswordActivity extends BaseActivity {
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();

    @BindView(R.id.old_password_text_input_layout) TextInputLayout mOldPasswordTextInputLayout;
    @BindView(R.id.old_password_edit_text) EditText mOldPasswordEditText;
    @BindView(R.id.new_password_text_input_layout) TextInputLayout mNewPasswordTextInputLayout;
    @BindView(R.id.new_password_edit_text) EditText newPasswordEditText;
    @BindView(R.id.password_confirmation_text_input_layout) TextInputLayout mPasswordConfirmationTextInputLayout;
    @BindView(R.id.password_confirmation_edit_text) EditText passwordConfirmationEditText;

    private Context context;
    /**
     * Loaded once in onCreate, and only its email is read, by changePassword. UpdatePasswordTask
     * loads its own copy before saving.
     */
    private Account account;

    @Override protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);

        context = getApplicationContext();
        account = AccountManager.getAccount(context);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so the Up arrow is
        // enabled only if one exists.
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        // The Up arrow routes to finishEditing, and the call to super still runs afterwards for
        // default handling.
        if (item.getItemId() == android.R.id.home) finishEditing();
        return super.onOptionsItemSelected(item);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        finishEditing();
    }

    @OnClick(R.id.change_password_button)
    public void changePassword() {
        // Errors from any earlier attempt are cleared first, so only the field that fails this
        // time is marked.
        mOldPasswordTextInputLayout.setErrorEnabled(false);
        mNewPasswordTextInputLayout.setErrorEnabled(false);
        mPasswordConfirmationTextInputLayout.setErrorEnabled(false);

        final String oldPassword = mOldPasswordEditText.getText().toString();
        // The old password only has to be non-empty here. Whether it is correct is decided by the
        // remote call, whose failure is shown on this same field.
        if (TextUtils.isEmpty(oldPassword)) {
            mOldPasswordTextInputLayout.setErrorEnabled(true);
            mOldPasswordTextInputLayout.setError(getString(R.string.error_field_required));
            mOldPasswordEditText.requestFocus();
            return;
        }

        final String newPassword = newPasswordEditText.getText().toString();
        final String passwordConfirmation = passwordConfirmationEditText.getText().toString();

        // The rule lives in AppConfig.isValidPassword. Confirmation is checked only after it
        // passes, so an invalid password that also mismatches reports just the invalid password.
        if (!AppConfig.isValidPassword(newPassword)) {
            mNewPasswordTextInputLayout.setErrorEnabled(true);
            mNewPasswordTextInputLayout.setError(getString(R.string.error_invalid_new_password));
            newPasswordEditText.requestFocus();
            return;
        }

        // Exact, case-sensitive comparison: "abc" and "abc " count as a mismatch.
        if (!newPassword.equals(passwordConfirmation)) {
            mPasswordConfirmationTextInputLayout.setErrorEnabled(true);
            mPasswordConfirmationTextInputLayout.setError(getString(R.string.error_password_confirmation_mismatch));
            passwordConfirmationEditText.requestFocus();
            return;
        }

        ProgressDialogs.showProgress(R.string.message_updating, this);
        // The current key is saved and the stored one cleared before the request. Both callbacks
        // put this saved value back, so the key is restored whatever the outcome.
        final String sessionKey = AppConfig.getSessionKey(getApplicationContext());
        AppConfig.clearSessionKey(getApplicationContext());

        AccountManager.changePassword(account.getEmail(), oldPassword, new Observer<String>() {
            @Override public void onCompleted() {
                AppConfig.setSessionKey(sessionKey, getApplicationContext());
                // The key is restored before the local update starts, and the new password reaches
                // the task as its single parameter.
                new UpdatePasswordTask().execute(newPassword);
                ProgressDialogs.hideProgress();
            }

            @Override public void onError(final Throwable e) {
                AppConfig.setSessionKey(sessionKey, getApplicationContext());

                // Any failure, whatever its cause, is shown as an incorrect old password.
                mOldPasswordTextInputLayout.setErrorEnabled(true);
                mOldPasswordTextInputLayout.setError(getString(R.string.error_incorrect_password));
                mOldPasswordEditText.requestFocus();
                ProgressDialogs.hideProgress();
            }

            // The emitted string is not used; completion alone drives the success path.
            @Override public void onNext(final String newSessionKey) {
                // Place holder.
            }
        }, getApplicationContext());
    }

    /**
     * Stores the new password in the local Account. doInBackground returns true only when
     * getAccount, setPassword and saveAccount all finish without one of the four caught
     * exceptions.
     */
    private final class UpdatePasswordTask extends AsyncTask<String, Void, Boolean> {
        private Context context;

        @Override protected void onPreExecute() {
            ProgressDialogs.showProgress(R.string.message_updating, ChangePasswordActivity.this);
        }

        @Override protected Boolean doInBackground(final String... params) {
            context = getApplicationContext();
            // params[0] is the new password passed in from onCompleted, so at least one parameter
            // is required.
            final String password = params[0];

            try {
                final Account account = AccountManager.getAccount(context);
                account.setPassword(password);
                AccountManager.saveAccount(account, true, context);

                return true;
            } catch (final SQLException e) {
                e.getMessage();
            } catch (final JSONException e) {
                e.getMessage();
            } catch (final IOException e) {
                e.getMessage();
            } catch (final ProttException e) {
                e.getMessage();
            }

            // Reached only when one of the caught exceptions was thrown.
            return false;
        }

        /**
         * Runs on the main thread. Success leaves through finishEditing and failure keeps the
         * screen open with a toast; the progress dialog is hidden either way.
         */
        @Override protected void onPostExecute(final Boolean result) {
            if (result) {
                finishEditing();
            } else {
                Toast.makeText(context, R.string.error_failed_to_change_password, Toast.LENGTH_SHORT).show();
            }
            ProgressDialogs.hideProgress();
        }
    }
}
