/*
 * Retrofit 1 endpoints for a project's memberships: listing them, and removing or updating one
 * membership by its id in the URL path.
 */
package com.zalrora.android.data.repository.api.retrofit;

import com.zalrora.android.domain.model.ProjectMembership;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.TypedInput;

import rx.Observable;

public interface ProjectMembershipApi {
  /**
   * @param projectId ID of project
   * @return The memberships of the project
   */
  @GET("/api/projects/{projectId}/memberships.json")
  Observable<List<ProjectMembership>> getList(@Path("projectId") String projectId);

  /**
   * The reply to a delete is parsed as the removed ProjectMembership.
   */
  @DELETE("/api/projects/{projectId}/memberships/{membershipId}.json")
  Observable<ProjectMembership> delete(
      @Path("projectId") String projectId,
      @Path("membershipId") String membershipId
  );

  /**
   * Updates a membership from a caller-built body and returns the changed membership.
   */
  @PUT("/api/projects/{projectId}/memberships/{membershipId}.json")
  Observable<ProjectMembership> put(
      @Path("projectId") String projectId,
      @Path("membershipId") String membershipId,
      @Body TypedInput body
  );

}
