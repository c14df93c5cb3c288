/*
 * Retrofit interface for project resources: listing, fetching, creating, bookmarking, editing,
 * uploading images, copying, sharing by email and deleting. Most methods return Observables. The
 * two list methods return plain lists, so they block the calling thread until the reply is parsed.
 * JSON bodies arrive as prebuilt TypedInput, so callers build each payload themselves.
 */
package com.zalrora.android.api.retrofit;

import com.zalrora.android.model.ormlite.Project;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

import rx.Observable;

public interface ProjectApi {
    /**
     * The boolean query values are sent as true or false. This overload lists projects with no
     * organization filter.
     */
    @GET("/api/projects.json")
    List<Project> getList(@Query("active") boolean active, @Query("with_comment_counts") boolean withCommentsCounts);

    /**
     * Same listing, narrowed by organization_id. Retrofit leaves out a query parameter whose value
     * is null, so passing null here gives the unfiltered list.
     */
    @GET("/api/projects.json")
    List<Project> getList(@Query("organization_id") String organizationId, @Query("active") boolean active, @Query("with_comment_counts") boolean withCommentCounts);

    @GET("/api/projects/{projectId}.json")
    Observable<Project> get(@Path("projectId") String projectId);

    @POST("/api/projects.json")
    Observable<Project> create(@Body TypedInput body);

    /**
     * Creates the project under the given organization, not at the top level.
     */
    @POST("/api/organizations/{organizationId}/projects.json")
    Observable<Project> create(@Path("organizationId") String organizationId, @Body TypedInput body);

    @PUT("/api/projects/{projectId}/bookmark.json")
    Observable<Project> bookmark(@Path("projectId") String projectId, @Body TypedInput body);

    @PUT("/api/projects/{projectId}/unbookmark.json")
    Observable<Project> unbookmark(@Path("projectId") String projectId, @Body TypedInput body);

    @PUT("/api/projects/{projectId}.json")
    Observable<Project> put(@Path("projectId") String projectId, @Body TypedInput body);

    /**
     * The icon and splash uploads use the same PUT URL as put. Each sends one multipart part,
     * project[icon] or project[splash], holding the file.
     */
    @Multipart
    @PUT("/api/projects/{projectId}.json")
    Observable<Project> updateIcon(@Path("projectId") String projectId, @Part("project[icon]") TypedFile file);

    @Multipart
    @PUT("/api/projects/{projectId}.json")
    Observable<Project> updateSplash(@Path("projectId") String projectId, @Part("project[splash]") TypedFile file);

    @PUT("/api/projects/{projectId}/copy.json")
    Observable<Project> copy(@Path("projectId") String projectId, @Body TypedInput body);

    @POST("/api/projects/{projectId}/share/mail.json")
    Observable<Project> shareByEmail(@Path("projectId") String projectId, @Body TypedInput body);

    @DELETE("/api/projects/{projectId}.json")
    Observable<Project> delete(@Path("projectId") String projectId);
}
