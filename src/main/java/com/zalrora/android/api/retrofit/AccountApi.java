/*
 * Retrofit interface for account calls: loading the signed-in user, signing up, signing in and
 * requesting a password reset. Each call returns an Rx Observable.
 */
package com.zalrora.android.api.retrofit;

import com.zalrora.android.model.ormlite.Account;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.mime.TypedInput;

import rx.Observable;

public interface AccountApi {
    @GET("/api/users/me.json")
    Observable<Account> getMe();

    @POST("/users.json")
    Observable<Account> signUp(@Body TypedInput body);

    @POST("/users/sign_in.json")
    Observable<Account> signIn(@Body TypedInput body);

    /**
     * Emits the raw Response instead of a parsed Account, so callers read the status or body
     * themselves.
     */
    @POST("/users/password.json")
    Observable<Response> forgetPassword(@Body TypedInput body);
}
