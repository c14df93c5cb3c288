/*
 * Lets the request run, then stores any non-empty Set-Cookie value from the response through
 * AppHelper.saveCookie and returns the response unchanged.
 */
package app.support;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Prott HTTP client interceptor to save Set-Cookie headers.
 */
public final class CookieInterceptor implements Interceptor {

  public final Context context;

  public CookieInterceptor(Context context) {
    this.context = context;
  }

  @Override
  public Response intercept(Interceptor.Chain chain) throws
      IOException {

    Response response = chain.proceed(chain.request());

    // header() gives only the last Set-Cookie value when several are sent, and null when there is
    // none, which isEmpty then skips.
    String cookie = response.header("Set-Cookie");
    if (!TextUtils.isEmpty(cookie)) {
      AppHelper.saveCookie(cookie, context);
    }
    return response;
  }
}
