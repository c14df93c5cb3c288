/*
 * Reads and writes the single stored account through AccountDao. Each method returns an Observable
 * from fromCallable, so the DAO call runs only when it is subscribed to, on the subscriber's
 * thread. A null DAO result is turned into a SQLException, which subscribers receive through
 * onError.
 */
package app.data.repository2;

import android.content.Context;

import com.zalrora.android.data.repository.db.ormlite.AccountDao;
import com.zalrora.android.domain.model.Account;

import java.sql.SQLException;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * This class represents a local database repository to work with Account data.
 */
public class AccountRepository implements app.domain.repository2.AccountRepository {
    /**
     * Created once in the constructor and shared by every Observable this repository returns.
     */
    public final AccountDao accountDao;

    /**
     * Creates a new instance of {@link AccountRepository}.
     */
    public AccountRepository(Context context) {
        accountDao = new AccountDao(context);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Observable<Account> getAccount() {
        return Observable.fromCallable(new Callable<Account>() {
            @Override
            public Account call() throws Exception {
                // Returns the first account row. An empty table yields null, which is reported as
                // an error rather than emitted.
                final Account account = accountDao.findForFirst();
                if (account == null) {
                    throw new SQLException();
                } else {
                    return account;
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Observable<Account> insertAccount(final Account account) {
        return Observable.fromCallable(new Callable<Account>() {
            @Override
            public Account call() throws Exception {
                // The emitted account is the DAO's result, not necessarily the instance passed in.
                Account result = accountDao.insert(account);
                if (result == null) {
                    throw new SQLException();
                }

                return result;
            }
        });

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Observable<Account> updateAccount(final Account account) {
        return Observable.fromCallable(new Callable<Account>() {
            @Override
            public Account call() throws Exception {
                Account result = accountDao.update(account);
                if (result == null) {
                    throw new SQLException();
                }

                return result;
            }
        });
    }

    @Override
    public Observable<Boolean> deleteAccount(final Account account) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The DAO's boolean is emitted as is, so a false result still completes normally
                // rather than erroring.
                return accountDao.delete(account);
            }
        });
    }

}
