/*
 * Fetches the current account over the REST API. getAccount obtains a RestAdapter from
 * RestAdapterProvider with a Gson-based converter on each call, creates the AccountApi proxy and
 * returns its getMe Observable. createRestAdapter is static, so the adapter depends only on the
 * Context passed in.
 */
package app.data.remote.screen;

import android.content.Context;

import app.domain.store.AccountStore;
import app.client.core.data.repository.api.converter.ApiGsonConverter;

import com.zalrora.android.data.repository.api.retrofit.AccountApi;
import com.zalrora.android.data.repository.api.retrofit.RestAdapterProvider;
import com.zalrora.android.domain.model.Account;

import retrofit.RestAdapter;

import rx.Observable;

public class AccountRepository implements AccountStore {
  public Context context;

  public AccountRepository(Context context) {
    this.context = context;
  }

  public static RestAdapter createRestAdapter(Context context) {
    return RestAdapterProvider.get(new ApiGsonConverter(), context);
  }

  @Override
  public Observable<Account> getAccount() {
    RestAdapter adapter = createRestAdapter(context);
    AccountApi api = adapter.create(AccountApi.class);
    return api.getMe();
  }
}
