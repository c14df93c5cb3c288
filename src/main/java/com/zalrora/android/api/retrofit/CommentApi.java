/*
 * Retrofit interface for the comments on one screen of one project. Both methods fill the same two
 * ids into the same URL.
 */
package com.zalrora.android.api.retrofit;

import com.zalrora.android.model.ormlite.Comment;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.mime.TypedInput;

import rx.Observable;

public interface CommentApi {
    @GET("/api/projects/{projectId}/screens/{screenId}/comments.json")
    CommentResponse getList(@Path("projectId") String projectId, @Path("screenId") String screenId);

    @POST("/api/projects/{projectId}/screens/{screenId}/comments.json")
    Observable<Comment> create(@Path("projectId") String projectId, @Path("screenId") String screenId, @Body TypedInput body);
}
