package app.domain.usecase;

import com.zalrora.android.domain.model.Account;

import rx.functions.Func1;

public class AccountLoader implements Func1 {
    public final AccountRepositoryImpl controller;

    public AccountLoader(AccountRepositoryImpl controller) {
        this.controller = controller;
    }

    @Override
    public Object call(Object o) {
        Account account = (Account) o;
        // Blocks until the delete completes, so the insert below stores the account afresh.
        controller.accountRepository.deleteAccount(account).toBlocking().single();
        return controller.accountRepository.insertAccount(account);
    }
}
