/*
 * Retrofit 1 endpoints for project invitations: listing the current user's invites, answering or
 * cancelling one, and sending several at once.
 */
package com.zalrora.android.data.repository.api.retrofit;

import com.zalrora.android.domain.model.ProjectInvitation;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.TypedInput;

import rx.Observable;

public interface ProjectInvitationApi {
  /**
   * Cancels an invitation through a DELETE on its cancel sub-path. The reply is parsed as the
   * cancelled ProjectInvitation.
   */
  @DELETE("/api/projects/{projectId}/invites/{invitationId}/cancel.json")
  Observable<ProjectInvitation> delete(
      @Path("projectId") String projectId,
      @Path("invitationId") String invitationId
  );

  /**
   * Synchronous form: Retrofit 1 runs it on the calling thread, returns the list directly, and
   * throws RetrofitError on failure. getObservableList below requests the same URL.
   */
  @GET("/api/projects/me/invites.json")
  List<ProjectInvitation> getList();

  @GET("/api/projects/me/invites.json")
  Observable<List<ProjectInvitation>> getObservableList();

  @PUT("/api/projects/{projectId}/invites/{invitationId}.json")
  Observable<ProjectInvitation> put(
      @Path("projectId") String projectId,
      @Path("invitationId") String invitationId,
      @Body TypedInput body
  );

  /**
   * Sends one body to multi_invite and receives a list with one ProjectInvitation per invite
   * created.
   */
  @POST("/api/projects/{projectId}/invites/multi_invite.json")
  Observable<List<ProjectInvitation>> create(
      @Path("projectId") String projectId,
      @Body TypedInput body
  );
}
