/*
 * Ends the password-update chain. It dismisses the progress dialog either way. On success it saves
 * the account's email with the new password through the activity's credentialHelper. On failure it
 * shows a short toast. The activity is not closed on either path.
 */
package app.listener;

import android.widget.Toast;

import app.support.DialogUtils;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.ChangePasswordActivity;

import rx.Observer;

public class ChangePasswordUpdateObserver implements Observer<Account> {

    public final ChangePasswordActivity activity;
    public final String newPassword;

    public ChangePasswordUpdateObserver(ChangePasswordActivity activity, String newPassword) {
        this.activity = activity;
        this.newPassword = newPassword;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity.getApplicationContext(), R.string.error_failed_to_change_password, Toast.LENGTH_SHORT).show();
        DialogUtils.dismissProgress();
    }

    @Override
    public void onNext(Account account) {
        DialogUtils.dismissProgress();
        // The email comes from the account returned by the update, and the password from the one
        // carried since submit.
        activity.credentialHelper.saveCredential(account.getEmail(), newPassword);
    }
}
