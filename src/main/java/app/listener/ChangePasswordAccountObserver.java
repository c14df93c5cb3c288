/*
 * Stores the loaded account on ChangePasswordActivity and changes no views. If loading fails, it
 * shows a long toast and closes the screen with the slide-right finish.
 */
package app.listener;

import android.widget.Toast;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.ChangePasswordActivity;

import rx.Observer;

public class ChangePasswordAccountObserver implements Observer<Account> {

    public final ChangePasswordActivity activity;

    public ChangePasswordAccountObserver(ChangePasswordActivity activity) {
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
    }
}
