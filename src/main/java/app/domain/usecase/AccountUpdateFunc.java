package app.domain.usecase;

import com.zalrora.android.domain.model.Account;

import rx.Observable;
import rx.functions.Func1;

public class AccountUpdateFunc implements Func1<Account, Observable<Account>> {
    public final AccountRepositoryImpl accountRepository;

    public AccountUpdateFunc(AccountRepositoryImpl accountRepository) {
        this.accountRepository = accountRepository;
    }


    @Override
    public Observable<Account> call(Account account) {
        // Calls updateAccount on the local repository held by AccountRepositoryImpl and returns
        // its observable directly.
        return accountRepository.accountRepository.updateAccount(account);
    }
}
