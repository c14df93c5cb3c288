/*
 * Rethrows each RetrofitError as it is, so callers receive the original error.
 */
package com.zalrora.android.api.retrofit;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;

public class ThrowErrorHandler implements ErrorHandler {

    @Override
    public Throwable handleError(RetrofitError cause) {
        throw cause;
    }
}
