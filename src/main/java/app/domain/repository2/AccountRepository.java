package app.domain.repository2;

import com.zalrora.android.domain.model.Account;

import rx.Observable;

public interface AccountRepository {
    Observable<Account> getAccount();
    Observable<Account> updateAccount(Account account);
    Observable<Account> createAccount(Account account);
    /**
     * Sign-in blocks on this for exactly one emission before updateAccount runs.
     */
    Observable<Boolean> validateAccount(Account account);
}
