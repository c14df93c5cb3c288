/*
 * Retrofit 1 endpoints for screen comments inside a project. Identifiers are substituted into the
 * URL path, and request data travels as a prebuilt TypedInput body. Every method returns an
 * Observable, so nothing is sent until it is subscribed to.
 */
package com.zalrora.android.data.repository.api.retrofit;

import com.zalrora.android.domain.model.Comment;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.TypedInput;

import rx.Observable;

public interface CommentApi {
  /**
   * Fetches comments for the whole project. The overload below narrows the request to one screen,
   * and both replies use the CommentResponse wrapper.
   */
  @GET("/api/projects/{projectId}/comments.json")
  Observable<CommentResponse> get(
      @Path("projectId") String projectId
  );

  @GET("/api/projects/{projectId}/screens/{screenId}/comments.json")
  Observable<CommentResponse> get(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId
  );

  /**
   * Creates a comment on a screen. The reply is parsed as the single new Comment rather than a
   * CommentResponse.
   */
  @POST("/api/projects/{projectId}/screens/{screenId}/comments.json")
  Observable<Comment> create(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId,
      @Body TypedInput body
  );

  @PUT("/api/projects/{projectId}/screens/{screenId}/comments/{commentId}.json")
  Observable<Comment> edit(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId,
      @Path("commentId") String commentId,
      @Body TypedInput body
  );

  /**
   * Reopen, close and read are separate PUT sub-paths of the same comment URL. Each one takes a
   * body and returns the updated Comment.
   */
  @PUT("/api/projects/{projectId}/screens/{screenId}/comments/{commentId}/reopen.json")
  Observable<Comment> reopen(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId,
      @Path("commentId") String commentId,
      @Body TypedInput body
  );

  @PUT("/api/projects/{projectId}/screens/{screenId}/comments/{commentId}/close.json")
  Observable<Comment> close(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId,
      @Path("commentId") String commentId,
      @Body TypedInput body
  );

  @PUT("/api/projects/{projectId}/screens/{screenId}/comments/{commentId}/read.json")
  Observable<Comment> read(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId,
      @Path("commentId") String commentId,
      @Body TypedInput body
  );

  /**
   * Delete returns the raw Response, so callers see only the status and not a parsed Comment.
   */
  @DELETE("/api/projects/{projectId}/screens/{screenId}/comments/{commentId}.json")
  Observable<Response> delete(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId,
      @Path("commentId") String commentId
  );
}
