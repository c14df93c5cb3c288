package app.domain.usecase;

import com.zalrora.android.domain.model.Account;

import rx.functions.Func1;

public class AccountRefresher implements Func1 {

    public final AccountRepositoryImpl owner;

    public AccountRefresher(AccountRepositoryImpl accountRepositoryImpl) {
        owner = accountRepositoryImpl;
    }

    /**
     * Blocks until the delete emits exactly one item, then returns the insert Observable. A failed
     * delete throws before any insert is built.
     */
    @Override
    public Object call(Object o) {
        Account account = (Account) o;
        owner.accountRepository.deleteAccount(account).toBlocking().single();
        return owner.accountRepository.insertAccount(account);
    }
}
