/*
 * Error handler for onErrorResumeNext that, whatever the throwable, swaps the failed stream for
 * one emitting the stored account; the owner argument is not kept.
 */
package app.domain.usecase;

import com.zalrora.android.domain.model.Account;

import rx.Observable;
import rx.functions.Func1;

public class AccountFallback implements Func1<Throwable, Observable<Account>> {
    public final Account account;

    public AccountFallback(AccountRepositoryImpl owner, Account account) {
        this.account = account;
    }

    @Override
    public Observable<Account> call(Throwable throwable) {
        // fall back to the given account on error
        return Observable.just(account);
    }
}
