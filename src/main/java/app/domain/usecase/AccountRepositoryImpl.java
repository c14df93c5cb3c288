/*
 * Account use cases: reading the locally stored account, signing in, and updating the profile.
 * Sign-in and update each send a JSON "user" body to the remote AccountApi and then write the
 * server's account into the local repository, so the device copy follows the server. The remote
 * store and the local repository are built in the constructor and shared by all three methods.
 * Each returned Observable subscribes on the io scheduler, so the network and database work runs
 * off the caller's thread.
 */
package app.domain.usecase;

import android.content.Context;
import android.text.TextUtils;

import com.zalrora.android.data.repository.api.retrofit.AccountApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.Account;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

import rx.Observable;
import rx.schedulers.Schedulers;

import app.data.remote.screen.AccountObservableFunc;
import app.domain.repository2.AccountRepository;
import app.domain.store.AccountStore;
import app.support.RequestBodies;
import timber.log.Timber;

public class AccountRepositoryImpl implements AccountUseCase {
    public final Context context;
    public final AccountStore accountStore;
    public final AccountRepository accountRepository;

    public AccountRepositoryImpl(Context context) {
        // The application context is kept instead of the passed one, so holding this object does
        // not keep an Activity alive.
        this.context = context.getApplicationContext();
        this.accountStore = new app.data.remote.screen.AccountRepository(context);
        this.accountRepository = new app.data.repository2.AccountRepository(context);
    }


    /**
     * Reads only the local repository, so no network request is made.
     */
    public Observable<Account> getAccount() {
            return accountRepository.getAccount()
                    .subscribeOn(Schedulers.io());
    }

    public Observable<Account> signIn(String email, String password) {
        // The concrete store class is needed because its context builds the REST adapter.
        app.data.remote.screen.AccountRepository remoteSource = (app.data.remote.screen.AccountRepository) accountStore;
        Objects.requireNonNull(remoteSource);
        JSONObject body = new JSONObject();
        JSONObject user = new JSONObject();
        try {
            user.put("email", email);
            user.put("password", password);
            body.put("user", user);
        } catch (JSONException e) {
            Timber.e(e);
            // After a JSON failure the null body is still passed to toTypedInput below.
            body = null;
        }
        TypedInput input = RequestBodies.toTypedInput(body);
        // Order is sign in, fetch the full account, delete it locally, then store. The sign-in
        // response itself is replaced by fetchMe's result.
        return RestAdapterProvider.get(remoteSource.context).create(AccountApi.class).signIn(input)
                .flatMap((Account account) -> ((app.data.remote.screen.AccountRepository) accountStore).getAccount())
                .flatMap((Account account) -> {
                    // Blocks until the delete emits exactly one value. single() throws on zero or
                    // several emissions, which fails the chain.
                    accountRepository.deleteAccount(account)
                            .toBlocking()
                            .single();
                    // Runs only after the blocking delete has returned, so the insert cannot
                    // overlap the delete of the same account.
                    return accountRepository.insertAccount(account);
                })
                .doOnError((Throwable error) -> Timber.e(error))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Sends name and email, adding password and password_confirmation only for a non-empty
     * password; a null or empty password sends just name and email, and the server's response is
     * then written locally.
     */
    public Observable<Account> updateAccount(Account account) {
        app.data.remote.screen.AccountRepository remoteSource = (app.data.remote.screen.AccountRepository) accountStore;
        Objects.requireNonNull(remoteSource);
        JSONObject body = new JSONObject();
        JSONObject user = new JSONObject();
        TypedInput input;
        try {
            user.put("name", account.getName());
            user.put("email", account.getEmail());
            String password = account.getPassword();
            if (!TextUtils.isEmpty(password)) {
                user.put("password", password);
                // Both fields carry the same value, so the server always receives a matching
                // confirmation.
                user.put("password_confirmation", password);
            }
            body.put("user", user);
            input = RequestBodies.toTypedInput(body);
        } catch (JSONException e) {
            Timber.e(e);
            input = null;
        }
        // The response passes through AccountObservableFunc, which gets the submitted account,
        // before the local write.
        return app.data.remote.screen.AccountRepository.createRestAdapter(remoteSource.context).create(AccountApi.class).updateMe(input)
                .flatMap(new AccountObservableFunc(remoteSource, account))
                .flatMap((Account newAccount) -> {
                    // If the local update fails, AccountFallback replaces the error with
                    // newAccount, so the caller still receives the server's account.
                    return accountRepository.updateAccount(newAccount)
                            .onErrorResumeNext(new AccountFallback(this, newAccount));
                })
                .subscribeOn(Schedulers.io());
    }
}
