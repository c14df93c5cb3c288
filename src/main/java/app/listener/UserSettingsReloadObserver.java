package app.listener;

import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.UserSettingsActivity;

import rx.Observer;

/**
 * Calls the activity's loadAccount again after an upstream call, whether that call emits or fails.
 * The emitted account is not used, and each emission starts its own reload.
 */
public class UserSettingsReloadObserver implements Observer<Account> {

    public final UserSettingsActivity activity;

    public UserSettingsReloadObserver(UserSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.loadAccount();
    }

    @Override
    public void onNext(Account account) {
        activity.loadAccount();
    }
}
