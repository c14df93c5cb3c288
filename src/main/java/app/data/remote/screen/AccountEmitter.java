/*
 * Emits the account held by the wrapper to each subscriber as one item and then completes, so
 * every subscription receives the same Account instance.
 */
package app.data.remote.screen;

import rx.Observable;
import rx.Subscriber;

public class AccountEmitter implements Observable.OnSubscribe {
  public final AccountObservableFunc accountWrapper;

  public AccountEmitter(AccountObservableFunc accountWrapper) {
    this.accountWrapper = accountWrapper;
  }

  @Override
  public void call(Object o) {
    Subscriber subscriber = (Subscriber) o;
    subscriber.onNext(accountWrapper.account);
    subscriber.onCompleted();
  }
}
