package app.data.remote.screen;

import com.zalrora.android.domain.model.Account;

import retrofit.client.Response;
import rx.Observable;
import rx.functions.Func1;

/**
 * The account update answers without a body, so the updated account is fetched from the server
 * again.
 */
public class UpdatedAccountFunc implements Func1<Response, Observable<Account>> {
    public final AccountRepository remoteSource;
    public final Account account;

    public UpdatedAccountFunc(AccountRepository remoteSource, Account account) {
        this.remoteSource = remoteSource;
        this.account = account;
    }

    @Override
    public Observable<Account> call(Response response) {
        return remoteSource.getAccount();
    }
}
