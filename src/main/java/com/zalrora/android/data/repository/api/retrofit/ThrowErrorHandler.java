package com.zalrora.android.data.repository.api.retrofit;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

/**
 * {@link ErrorHandler} that throws any {@link RetrofitError} it encounters.
 */
public class ThrowErrorHandler implements ErrorHandler {

  @Override
  public Throwable handleError(RetrofitError cause) {
    // Rethrows the same RetrofitError without wrapping or replacing it.
    throw cause;
  }
}
