/*
 * Retrofit 1 endpoints for the signed-in user's account. Each call's JSON reply becomes an
 * Account, or stays a raw Response where no body model is needed, and is delivered through an
 * RxJava Observable that runs the request when subscribed.
 */
package com.zalrora.android.data.repository.api.retrofit;

import com.zalrora.android.domain.model.Account;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

import rx.Observable;

public interface AccountApi {
  @GET("/api/users/me.json")
  Observable<Account> getMe();

  @PUT("/users")
  Observable<Response> updateMe(@Body TypedInput body);

  /**
   * Sends a multipart request with a single part named user[avatar] that carries the file, and
   * parses the reply as the updated Account.
   */
  @Multipart
  @PUT("/api/users/me.json")
  Observable<Account> uploadAvatarIcon(@Part("user[avatar]") TypedFile file);

  @POST("/users.json")
  Observable<Account> signUp(@Body TypedInput body);

  @POST("/users/sign_in.json")
  Observable<Account> signIn(@Body TypedInput body);

  @POST("/users/password.json")
  Observable<Response> forgetPassword(@Body TypedInput body);
}
