/*
 * Builds the Retrofit RestAdapters used to create the API interfaces. Each adapter gets its setup
 * from getBuilderInternal. That setup includes an interceptor that adds the session cookie and
 * device headers to each request, and DefaultOkClient to capture Set-Cookie replies. It also adds
 * DefaultProfiler for 401 and 403 dialogs, turns logging off, and sets a Gson converter. The
 * public get overloads differ only in which converter, error handler and endpoint they pass, and a
 * missing one means the default. getGson is public, giving the same naming and type rules outside
 * Retrofit.
 */
package com.zalrora.android.api.retrofit;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zalrora.android.api.deserializer.ScreenshotDeserializer;
import com.zalrora.android.util.AppConfig;
import com.zalrora.android.util.UserAgentProvider;
import com.zalrora.android.model.ormlite.Screenshot;

import java.lang.reflect.Type;
import java.util.Date;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class RestAdapterProvider {
    private static final String TAG = RestAdapterProvider.class.getSimpleName();

    private static final String HEADER_NAME_APP_TYPE = "app-type";
    private static final String HEADER_NAME_ANDROID_VERSION = "android-version";
    private static final String HEADER_NAME_APP_VERSION = "app-version";
    private static final String HEADER_NAME_USER_AGENT = "User-Agent";
    private static final String HEADER_NAME_ACCEPT_LANGUAGE = "Accept-Language";
    private static final String HEADER_NAME_COOKIE = "cookie";
    private static final String HEADER_VALUE_ANDROID = "android";

    /**
     * intercept runs for every request, so the cookie and locale are read fresh each time and are
     * not fixed when the adapter is built.
     */
    private static RequestInterceptor getRequestInterceptor(final Context context) {
        return new RequestInterceptor() {

            @Override
            public void intercept(RequestFacade request) {
                String cookie = AppConfig.getCookie(context);
                // When no cookie is saved (null or empty), the cookie header is left out entirely.
                if (!TextUtils.isEmpty(cookie)) {
                    request.addHeader(HEADER_NAME_COOKIE, cookie);
                }
                request.addHeader(HEADER_NAME_APP_TYPE, HEADER_VALUE_ANDROID);
                request.addHeader(HEADER_NAME_ANDROID_VERSION, Build.VERSION.RELEASE);
                request.addHeader(HEADER_NAME_APP_VERSION, AppConfig.getAppVersion(context));
                request.addHeader(HEADER_NAME_USER_AGENT, UserAgentProvider.getUserAgent(context));
                // Sends only the language part of the current locale; for example, an English (US)
                // device sends en.
                request.addHeader(HEADER_NAME_ACCEPT_LANGUAGE, context.getResources().getConfiguration().locale.getLanguage());
            }
        };
    }

    public static Gson getGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Maps camelCase Java fields to snake_case JSON keys; for example, a field named createdAt
        // reads the key created_at.
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public final Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws com.google.gson.JsonParseException {
                // Reads a date as a JSON number of milliseconds since the epoch; for example, 1000
                // becomes one second after the epoch.
                return json == null ? null : new Date(json.getAsLong());
            }
        });
        gsonBuilder.registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() {
            @Override
            public final Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws com.google.gson.JsonParseException {
                // Applies only to boxed Integer fields. getAsInt also parses a JSON string of
                // digits, so "12" becomes 12.
                return json == null ? 0 : json.getAsInt();
            }
        });
        // Screenshot objects are parsed by their own deserializer.
        gsonBuilder.registerTypeAdapter(Screenshot.class, new ScreenshotDeserializer());
        return gsonBuilder.create();
    }

    private static GsonConverter getDefaultGsonConverter() {
        return new GsonConverter(getGson());
    }

    public static RestAdapter get(GsonConverter gsonConverter, Context context) {
        // Uses the default endpoint and Retrofit's default error handling with the caller's
        // converter.
        return getBuilderInternal(gsonConverter, null, null, context).build();
    }

    public static RestAdapter get(GsonConverter gsonConverter, String endPoint, Context context) {
        return getBuilderInternal(gsonConverter, null, endPoint, context).build();
    }

    public static RestAdapter get(GsonConverter gsonConverter, ErrorHandler errorHandler, Context context) {
        return getBuilderInternal(gsonConverter, errorHandler, null, context).build();
    }

    /**
     * Uses the default Gson converter with a caller-supplied error handler, for example
     * ThrowErrorHandler.
     */
    public static RestAdapter get(ErrorHandler errorHandler, Context context) {
        return getBuilderInternal(getDefaultGsonConverter(), errorHandler, null, context).build();
    }

    public static RestAdapter get(Context context) {
        return getBuilderInternal(getDefaultGsonConverter(), null, null, context).build();
    }

    /**
     * A null endPoint falls back to AppConfig.getEndpoint(). A null errorHandler leaves Retrofit's
     * default handler in place.
     */
    private static RestAdapter.Builder getBuilderInternal(GsonConverter gsonConverter, ErrorHandler errorHandler, String endPoint, Context context) {
        RestAdapter.Builder builder = new RestAdapter.Builder();
        builder.setEndpoint(endPoint != null ? endPoint : AppConfig.getEndpoint())
                .setRequestInterceptor(getRequestInterceptor(context))
                .setClient(new DefaultOkClient(context))
                .setProfiler(new DefaultProfiler(context));
        // Logging is off, so requests and responses are never written to the log.
        builder.setLogLevel(RestAdapter.LogLevel.NONE);
        builder.setConverter(gsonConverter);

        if(errorHandler != null) {
            builder.setErrorHandler(errorHandler);
        }
        return builder;
    }
}
