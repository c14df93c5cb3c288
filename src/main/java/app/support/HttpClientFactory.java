package app.support;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import n.a0;

/**
 * Factory for Prott HTTP client.
 */
public class HttpClientFactory {

  /**
   * Created lazily by getClient under the class lock.
   */
  public static a0 client;

  /**
   * Create HTTP client with request and response interceptors.
   *
   * @param context Application Context.
   * @return HTTP client instance.
   */
  public static a0 createClient(Context context) {
    a0.b_2 clientBuilder = new a0.b_2();
    clientBuilder.a(new HeaderInterceptor(context));
    clientBuilder.a(new CookieInterceptor(context));

    clientBuilder.x = n.m0.e_2.c("timeout", 1, TimeUnit.MINUTES);
    clientBuilder.y = n.m0.e_2.c("timeout", 1, TimeUnit.MINUTES);

    n.n0.b_2 logging = new n.n0.b_2();
    logging.c = n.n0.b_2.a_2.NONE;
    clientBuilder.a(logging);
    return new a0(clientBuilder);
  }

  /**
   * Get a single client instance for application use.
   *
   * @param context Application Context.
   * @return Client instance.
   */
  public static synchronized a0 getClient(Context context) {
    // The first caller's context is kept by both interceptors for the client's lifetime; later
    // contexts are ignored.
    if (client == null) {
      client = createClient(context);
    }
    return client;
  }

}
