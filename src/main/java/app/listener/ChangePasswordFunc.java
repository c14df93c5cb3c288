/*
 * flatMap step of the password-update chain: it writes the new password into the account it
 * receives and returns the presenter's updateAccount stream, whose items then flow downstream.
 */
package app.listener;

import app.domain.usecase.AccountRepositoryImpl;

import com.zalrora.android.domain.model.Account;
import com.zalrora.android.presentation.ChangePasswordActivity;

import rx.Observable;
import rx.functions.Func1;

public class ChangePasswordFunc implements Func1<Account, Observable<Account>> {

    public final ChangePasswordActivity activity;
    public final String password;

    public ChangePasswordFunc(ChangePasswordActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public Observable<Account> call(Account account) {
        // Changes the passed account in place before it is sent for update.
        account.setPassword(password);
        // The cast throws ClassCastException if the activity's presenter is not an
        // AccountRepositoryImpl.
        return ((AccountRepositoryImpl) activity.presenter).updateAccount(account);
    }
}
