/*
 * Reactive source for the current Account, read through getAccount as an Observable.
 */
package app.domain.store;

import com.zalrora.android.domain.model.Account;
import rx.Observable;

/**
 * Implemented by app.data.remote.screen.AccountRepository.
 */
public interface AccountStore {
    Observable<Account> getAccount();
}
