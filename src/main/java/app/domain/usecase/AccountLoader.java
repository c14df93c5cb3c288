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
        // Blocks until the save completes, so the load below reads what was just stored.
        controller.accountRepository.saveAccount(account).toBlocking().single();
        return controller.accountRepository.loadAccount(account);
    }
}
