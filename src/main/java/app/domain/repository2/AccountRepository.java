package app.domain.repository2;

import com.zalrora.android.domain.model.Account;

import rx.Observable;

public interface AccountRepository {
    Observable<Account> getAccount();
    Observable<Account> insertAccount(Account account);
    Observable<Account> updateAccount(Account account);
    /**
     * Sign-in blocks on this for exactly one emission before insertAccount runs.
     */
    Observable<Boolean> deleteAccount(Account account);
}
