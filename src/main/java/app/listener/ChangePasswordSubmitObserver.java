/*
 * Handles the result of checking the old password. On failure it marks the old-password field as
 * incorrect and focuses it. On success it starts a second chain. That chain reloads the account,
 * sets the new password through ChangePasswordFunc and hands the update to
 * ChangePasswordUpdateObserver. On both paths the auth token held since construction is saved back
 * with AppHelper.saveCookie.
 */
package app.listener;

import app.support.AppHelper;
import app.domain.usecase.AccountRepositoryImpl;
import app.support.DialogUtils;

import com.zalrora.android.R;
import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.ChangePasswordActivity;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class ChangePasswordSubmitObserver implements Observer<Account> {

    public final ChangePasswordActivity activity;
    public final String authToken;
    public final String newPassword;

    public ChangePasswordSubmitObserver(ChangePasswordActivity activity, String authToken, String newPassword) {
        this.activity = activity;
        this.authToken = authToken;
        this.newPassword = newPassword;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // The auth token is restored on failure too, just as on success.
        AppHelper.saveCookie(authToken, activity.getApplicationContext());
        // Turns the error on before setting the message, so the layout shows the text under the
        // old-password field.
        activity.mOldPasswordTextInputLayout.setErrorEnabled(true);
        activity.mOldPasswordTextInputLayout.setError(activity.getString(R.string.error_incorrect_password));
        activity.mOldPasswordEditText.requestFocus();
        DialogUtils.dismissProgress();
    }

    @Override
    public void onNext(Account account) {
        AppHelper.saveCookie(authToken, activity.getApplicationContext());
        // The update chain is bound until the activity's DESTROY event, so it is unsubscribed once
        // the activity is destroyed. Its results come back on the main thread because
        // ChangePasswordUpdateObserver works with UI.
        DialogUtils.showProgress(R.string.message_updating, activity);
        ((AccountRepositoryImpl) activity.presenter).getAccount()
                .flatMap(new ChangePasswordFunc(activity, newPassword))
                .compose(activity.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChangePasswordUpdateObserver(activity, newPassword));
        DialogUtils.dismissProgress();
    }
}
