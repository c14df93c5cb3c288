package app.support;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Factory for Prott HTTP client.
 */
public class HttpClientFactory {

  /**
   * Created lazily by getClient under the class lock.
   */
  public static OkHttpClient client;

  /**
   * Create HTTP client with request and response interceptors.
   *
   * @param context Application Context.
   * @return HTTP client instance.
   */
  public static OkHttpClient createClient(Context context) {
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    clientBuilder.addInterceptor(new HeaderInterceptor(context));
    clientBuilder.addInterceptor(new CookieInterceptor(context));

    clientBuilder.connectTimeout(1, TimeUnit.MINUTES);
    clientBuilder.readTimeout(1, TimeUnit.MINUTES);

    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
    logging.setLevel(HttpLoggingInterceptor.Level.NONE);
    clientBuilder.addInterceptor(logging);
    return clientBuilder.build();
  }

  /**
   * Get a single client instance for application use.
   *
   * @param context Application Context.
   * @return Client instance.
   */
  public static synchronized OkHttpClient getClient(Context context) {
    // The first caller's context is kept by both interceptors for the client's lifetime; later
    // contexts are ignored.
    if (client == null) {
      client = createClient(context);
    }
    return client;
  }

}
