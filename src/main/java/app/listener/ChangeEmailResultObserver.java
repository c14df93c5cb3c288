/*
 * Handles the result of an email change. On both paths it turns off the input layout's error state
 * and dismisses the shared progress dialog. Success closes the screen. Failure shows a short toast
 * and re-enables the change button so the user can try again.
 */
package app.listener;

import android.widget.Toast;

import app.support.DialogUtils;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.ChangeEmailActivity;

import rx.Observer;

public class ChangeEmailResultObserver implements Observer<Account> {

    public final ChangeEmailActivity activity;

    public ChangeEmailResultObserver(ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity.getApplicationContext(), R.string.error_failed_to_change_email, Toast.LENGTH_SHORT).show();
        activity.mEmailTextInputLayout.setErrorEnabled(false);
        DialogUtils.dismissProgress();
        // Enabled again only on failure, because on success the screen finishes instead.
        activity.mChangeEmailButton.setEnabled(true);
    }

    @Override
    public void onNext(Account account) {
        activity.mEmailTextInputLayout.setErrorEnabled(false);
        DialogUtils.dismissProgress();
        activity.finishSlidingRight();
    }
}
