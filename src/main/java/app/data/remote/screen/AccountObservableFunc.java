/*
 * Ignores its input and returns an Observable that, through AccountEmitter, emits the Account
 * given at construction, which the emitter reads from the public account field.
 */
package app.data.remote.screen;

import com.zalrora.android.domain.model.Account;

import rx.Observable;
import rx.functions.Func1;

public class AccountObservableFunc implements Func1<Object, Observable<Account>> {
  public final Account account;

  public AccountObservableFunc(AccountRepository accountRepository, Account account) {
    this.account = account;
  }

  @Override
  public Observable<Account> call(Object o) {
    return Observable.create(new AccountEmitter(this));
  }
}
