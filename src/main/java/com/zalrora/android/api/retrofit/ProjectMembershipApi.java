/*
 * Retrofit interface for a project's memberships: listing them, updating one with a JSON body the
 * caller builds, and removing one. Each call returns an Observable and is addressed by project id
 * and, where needed, membership id.
 */
package com.zalrora.android.api.retrofit;

import com.zalrora.android.model.ormlite.ProjectMembership;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.mime.TypedInput;

import rx.Observable;

public interface ProjectMembershipApi {
    @GET("/api/projects/{projectId}/memberships.json")
    Observable<List<ProjectMembership>> getList(@Path("projectId") String projectId);

    @PUT("/api/projects/{projectId}/memberships/{membershipId}.json")
    Observable<ProjectMembership> put(@Path("projectId") String projectId, @Path("membershipId") String membershipId, @Body TypedInput body);

    @DELETE("/api/projects/{projectId}/memberships/{membershipId}.json")
    Observable<ProjectMembership> delete(@Path("projectId") String projectId, @Path("membershipId") String membershipId);
}
