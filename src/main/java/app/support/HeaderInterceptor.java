/*
 * Rebuilds every outgoing request with fixed client headers (app type, OS release, app version,
 * user agent, UI language), adds the stored cookie when there is one, and passes the result down
 * the chain.
 */
package app.support;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Prott HTTP client interceptor applying mandatory headers to all requests.
 */
public final class HeaderInterceptor implements Interceptor {

    public final Context context;

    public HeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws
            IOException {

        Request request = chain.request();
        Request.Builder requestBuilder = request.newBuilder();
        // addHeader appends rather than replaces, so a request that already has one of these names
        // ends up carrying two values.
        requestBuilder.addHeader("app-type", "android");
        requestBuilder.addHeader("android-version", Build.VERSION.RELEASE);
        requestBuilder.addHeader("app-version", "1.21.0");
        requestBuilder.addHeader("User-Agent", UserAgent.userAgent(context));
        // Only the language part of the locale is sent, for example "ja" for ja_JP.
        String language = context.getResources().getConfiguration().locale.getLanguage();
        requestBuilder.addHeader("Accept-Language", language);
        //send the stored cookie, if any
        String cookie = AppHelper.getAuthToken(context);
        // A null or empty token sends no cookie header at all rather than an empty one.
        if (!TextUtils.isEmpty(cookie)) {
            requestBuilder.addHeader("cookie", cookie);
        }
        return chain.proceed(requestBuilder.build());
    }
}
