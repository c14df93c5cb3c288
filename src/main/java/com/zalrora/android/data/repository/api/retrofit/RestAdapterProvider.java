/*
 * Builds Retrofit 1 RestAdapters that share the API host from AppHelper, a DefaultProfiler and an
 * OkHttp 3 client. The four get overloads differ only in whether the Gson converter and error
 * handler are passed in or left at defaults. getGson supplies the default converter's parser, with
 * snake_case field names and custom Date, Integer and Screenshot readers.
 */
package com.zalrora.android.data.repository.api.retrofit;

import android.content.Context;

import app.support.AppHelper;
import app.data.remote.screen.json.ScreenshotDeserializer;
import app.support.HttpClientFactory;
import com.jakewharton.retrofit.Ok3Client;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.zalrora.android.domain.model.Screenshot;

import java.lang.reflect.Type;
import java.util.Date;

import retrofit.ErrorHandler;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class RestAdapterProvider {
  private static final String TAG = RestAdapterProvider.class.getSimpleName();

  /**
   * Each call builds a new adapter, profiler, client wrapper and converter; none are cached.
   */
  public static RestAdapter get(Context context) {
    return getBuilderInternal(getDefaultGsonConverter(), null, context).build();
  }

  public static RestAdapter get(
      GsonConverter converter,
      Context context
  ) {
    return getBuilderInternal(converter, null, context).build();
  }

  public static RestAdapter get(ErrorHandler errorHandler, Context context) {
    return getBuilderInternal(getDefaultGsonConverter(), errorHandler, context).build();
  }

  public static RestAdapter get(GsonConverter converter, ErrorHandler errorHandler, Context context) {
    return getBuilderInternal(converter, errorHandler, context).build();
  }

  private static RestAdapter.Builder getBuilderInternal(
      GsonConverter converter,
      ErrorHandler errorHandler,
      Context context
  ) {
    RestAdapter.Builder builder = new RestAdapter.Builder();


    // Every adapter gets the same endpoint, profiler and client. Only the converter and error
    // handler vary by overload.
    builder = builder.setEndpoint(AppHelper.getApiHost(context))
        .setProfiler(new DefaultProfiler(context))
        .setConverter(converter)
        .setClient(new Ok3Client(HttpClientFactory.getClient(context)));
    // With a null errorHandler, Retrofit's default handler stays in place.
    if (errorHandler != null) builder = builder.setErrorHandler(errorHandler);

    return builder;
  }

  private static GsonConverter getDefaultGsonConverter() {
    return new GsonConverter(RestAdapterProvider.getGson());
  }

  /**
   * Creates a new Gson instance on each call.
   */
  public static Gson getGson() {
    GsonBuilder builder = new GsonBuilder();
    // Under this policy a field named avatarUrl is read from the JSON key avatar_url.
    builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);

    builder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
      @Override
      public Date deserialize(
          JsonElement json, Type typeOfT, JsonDeserializationContext context
      ) throws JsonParseException {
        // Dates are read as epoch milliseconds, so the JSON number 1000 becomes one second past
        // the epoch.
        return (json == null) ? null : new Date(json.getAsLong());
      }
    });

    builder.registerTypeAdapter(Integer.class, new JsonDeserializer<Integer>() {
      @Override
      public Integer deserialize(
          JsonElement json, Type typeOfT, JsonDeserializationContext context
      ) throws JsonParseException {
        // Applies only to Integer-typed fields, while primitive int fields keep Gson's built-in
        // handling. A string such as "7" is also read as 7.
        return (json == null) ? 0 : json.getAsInt();
      }
    });

    // Screenshot values are parsed entirely by ScreenshotDeserializer.
    builder.registerTypeAdapter(Screenshot.class, new ScreenshotDeserializer());

    return builder.create();
  }
}
