/*
 * Retrofit interface for project invitations: listing your own invites, inviting to a project
 * through the multi_invite path, updating one invitation and cancelling one.
 */
package com.zalrora.android.api.retrofit;

import com.zalrora.android.model.ProjectInvitation;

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
    @GET("/api/projects/me/invites.json")
    List<ProjectInvitation> getList();

    @POST("/api/projects/{projectId}/invites/multi_invite.json")
    Observable<List<ProjectInvitation>> create(@Path("projectId") String projectId, @Body TypedInput body);

    @PUT("/api/projects/{projectId}/invites/{invitationId}.json")
    Observable<ProjectInvitation> put(@Path("projectId") String projectId, @Path("invitationId") String invitationId, @Body TypedInput body);

    /**
     * Cancels with a DELETE on the cancel sub-path and emits the invitation parsed from the reply.
     */
    @DELETE("/api/projects/{projectId}/invites/{invitationId}/cancel.json")
    Observable<ProjectInvitation> delete(@Path("projectId") String projectId, @Path("invitationId") String invitationId);
}
