/*
 * Retrofit 1 endpoints for projects: listing, reading, creating, deleting, updating, bookmarking,
 * sharing and copying. JSON replies are parsed into Project models, and JSON or multipart request
 * bodies are prepared by the caller. Every method returns an Observable that sends its request on
 * subscription.
 */
package com.zalrora.android.data.repository.api.retrofit;

import com.zalrora.android.domain.model.Project;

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
   * All four getList overloads hit the same URL and differ only in which query parameters they
   * send. For example, getList("42", true, false, 0, 20) requests
   * /api/projects.json?organization_id=42&active=true&with_comment_counts=false&offset=0&limit=20.
   * Retrofit leaves out a query parameter whose value is null, such as a null organizationId.
   */
  @GET("/api/projects.json")
  Observable<List<Project>> getList(
      @Query("active") boolean active,
      @Query("with_comment_counts") boolean withCommentCounts
  );

  @GET("/api/projects.json")
  Observable<List<Project>> getList(
      @Query("organization_id") String organizationId,
      @Query("active") boolean active,
      @Query("with_comment_counts") boolean withCommentCounts
  );

  @GET("/api/projects.json")
  Observable<List<Project>> getList(
      @Query("active") boolean active,
      @Query("with_comment_counts") boolean withCommentCounts,
      @Query("offset") int offset,
      @Query("limit") int limit
  );

  /**
   * @param organizationId Organization ID
   * @param active Only return active projects
   * @param withCommentCounts Include the number of comments in the response data
   */
  @GET("/api/projects.json")
  Observable<List<Project>> getList(
      @Query("organization_id") String organizationId,
      @Query("active") boolean active,
      @Query("with_comment_counts") boolean withCommentCounts,
      @Query("offset") int offset,
      @Query("limit") int limit
  );

  /**
   * @param projectId ID of project
   * @return The project
   */
  @GET("/api/projects/{projectId}.json")
  Observable<Project> get(@Path("projectId") String projectId);

  /**
   * @param organizationId Organization ID
   * @param body Project data
   * @return The new project
   */
  @POST("/api/organizations/{organizationId}/projects.json")
  Observable<Project> create(
      @Path("organizationId") String organizationId,
      @Body TypedInput body
  );

  /**
   * @param body Project data
   * @return The new project
   */
  @POST("/api/projects.json")
  Observable<Project> create(@Body TypedInput body);

  /**
   * @param projectId ID of project
   * @return The project
   */
  @DELETE("/api/projects/{projectId}.json")
  Observable<Project> delete(@Path("projectId") String projectId);

  /**
   * Icon and splash uploads both PUT a multipart request to the project URL. They differ only in
   * the part name, project[icon] or project[splash].
   */
  @Multipart
  @PUT("/api/projects/{projectId}.json")
  Observable<Project> updateIcon(
      @Path("projectId") String projectId,
      @Part("project[icon]") TypedFile file
  );

  @Multipart
  @PUT("/api/projects/{projectId}.json")
  Observable<Project> updateSplash(
      @Path("projectId") String projectId,
      @Part("project[splash]") TypedFile file
  );

  /**
   * Same URL as the two uploads, but the body is a caller-supplied TypedInput instead of a
   * multipart file.
   */
  @PUT("/api/projects/{projectId}.json")
  Observable<Project> put(
      @Path("projectId") String projectId,
      @Body TypedInput body
  );

  /**
   * Bookmark and unbookmark are separate PUT paths. Each one sends a body and returns the updated
   * Project.
   */
  @PUT("/api/projects/{projectId}/bookmark.json")
  Observable<Project> bookmark(
      @Path("projectId") String projectId,
      @Body TypedInput body
  );

  @PUT("/api/projects/{projectId}/unbookmark.json")
  Observable<Project> unbookmark(
      @Path("projectId") String projectId,
      @Body TypedInput body
  );

  /**
   * Posts the share data to the project's mail sub-path and parses the reply as a Project.
   */
  @POST("/api/projects/{projectId}/share/mail.json")
  Observable<Project> shareByEmail(
      @Path("projectId") String projectId,
      @Body TypedInput body
  );

  /**
   * Copy is a PUT on the source project's copy path, and its reply is parsed as a Project.
   */
  @PUT("/api/projects/{projectId}/copy.json")
  Observable<Project> copy(
      @Path("projectId") String projectId,
      @Body TypedInput body
  );
}
