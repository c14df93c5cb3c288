package app.support;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

import app.support.AppHelper;
import n.d0;
import n.i0;
import n.x;

/**
 * Prott HTTP client interceptor applying mandatory headers to all requests.
 */
public final class HeaderInterceptor implements x {

    public final Context context;

    public HeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public i0 intercept(x.a_2 chain) throws
            IOException {

        n.m0.h.f_2 realChain = (n.m0.h.f_2)chain;

        d0 request = realChain.e;
        d0.a_2 requestBuilder = new d0.a_2(request);
        requestBuilder.c_3.a("app-type", "android");
        requestBuilder.c_3.a("android-version", Build.VERSION.RELEASE);
        // Keep in step with the version in UserAgent.
        requestBuilder.c_3.a("app-version", "1.21.0");
        requestBuilder.c_3.a("User-Agent", UserAgent.userAgent(context));
        // Language code only, without region, such as "en".
        String language = context.getResources().getConfiguration().locale.getLanguage();
        requestBuilder.c_3.a("Accept-Language", language);
        //send the stored cookie, if any
        String cookie = AppHelper.loadCookie(context);
        // The cookie header is added only when a non-empty cookie has been stored.
        if (!TextUtils.isEmpty(cookie)) {
            requestBuilder.c_3.a("cookie", cookie);
        }
        return realChain.b(requestBuilder.a(), realChain.b_5, realChain.c);
    }
}
