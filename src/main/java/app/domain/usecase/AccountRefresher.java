package app.domain.usecase;

import com.zalrora.android.domain.model.Account;

import rx.functions.Func1;

public class AccountRefresher implements Func1 {

    public final AccountRepositoryImpl owner;

    public AccountRefresher(AccountRepositoryImpl accountRepositoryImpl) {
        owner = accountRepositoryImpl;
    }

    /**
     * Blocks until validation emits exactly one item, then returns the update Observable. A failed
     * validation throws before any update is built.
     */
    @Override
    public Object call(Object o) {
        Account account = (Account) o;
        owner.accountRepository.validateAccount(account).toBlocking().single();
        return owner.accountRepository.updateAccount(account);
    }
}
