/*
 * Receives the loaded account for ChangeEmailActivity. On success it stores the account, fills the
 * email field and focuses it. On error it shows a long toast and closes the screen with the
 * slide-right finish.
 */
package app.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.ChangeEmailActivity;

import rx.Observer;

public class ChangeEmailAccountObserver implements Observer<Account> {

    public final ChangeEmailActivity activity;

    public ChangeEmailAccountObserver(ChangeEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        Toast.makeText(activity, R.string.error_failed_to_load_account, Toast.LENGTH_LONG).show();
        activity.finishSlidingRight();
    }

    @Override
    public void onNext(Account account) {
        activity.account = account;
        activity.mEmailEditText.setText(account.getEmail());
        activity.mEmailEditText.requestFocus();
    }
}
