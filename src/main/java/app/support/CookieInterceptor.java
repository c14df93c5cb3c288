package app.support;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import app.support.AppHelper;
import n.i0;
import n.x;

/**
 * Prott HTTP client interceptor to save Set-Cookie headers.
 */
public final class CookieInterceptor implements x {

  public final Context context;

  public CookieInterceptor(Context context) {
    this.context = context;
  }

  @Override
  public i0 intercept(x.a_2 chain) throws
      IOException {

    n.m0.h.f_2 realChain = (n.m0.h.f_2) chain;

    // The response is fetched first so its headers can be read before it is returned unchanged.
    i0 response = realChain.a(realChain.e);

    String cookie = response.h.c("Set-Cookie");
    // An empty value leaves the previously stored cookie in place.
    if (!TextUtils.isEmpty(cookie)) {
      AppHelper.saveCookie(cookie, context);
    }
    return response;
  }
}
