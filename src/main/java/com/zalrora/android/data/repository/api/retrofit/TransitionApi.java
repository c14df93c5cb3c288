/*
 * Retrofit 1 endpoints for transitions between screens. Listing works at project level, while
 * create, update and delete are addressed under the source screen's path.
 */
package com.zalrora.android.data.repository.api.retrofit;

import com.zalrora.android.domain.model.Transition;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.TypedInput;

import rx.Observable;

public interface TransitionApi {
  /**
   * Lists every transition in the project without a screen id.
   */
  @GET("/api/projects/{projectId}/transitions.json")
  Observable<List<Transition>> getList(@Path("projectId") String projectId);

  @POST("/api/projects/{projectId}/screens/{screenId}/transitions.json")
  Observable<Transition> create(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId,
      @Body TypedInput body
  );

  @PUT("/api/projects/{projectId}/screens/{screenId}/transitions/{transitionId}.json")
  Observable<Transition> put(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId,
      @Path("transitionId") String transitionId,
      @Body TypedInput body
  );

  /**
   * The delete reply is parsed as the removed Transition.
   */
  @DELETE("/api/projects/{projectId}/screens/{screenId}/transitions/{transitionId}.json")
  Observable<Transition> delete(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId,
      @Path("transitionId") String transitionId
  );
}
