/*
 * Retrofit 1 endpoints for the screens of a project: upload, replace, update, copy, delete, list
 * and reorder. Some calls come in both a blocking form, which returns the model on the calling
 * thread, and an Observable form.
 */
package com.zalrora.android.data.repository.api.retrofit;

import com.zalrora.android.domain.model.Screen;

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

public interface ScreenApi {
  /**
   * Blocking upload of one file as the multipart part screen[file]. createObservable below sends
   * the identical request.
   */
  @Multipart
  @POST("/api/projects/{projectId}/screens.json")
  Screen create(
      @Path("projectId") String projectId,
      @Part("screen[file]") TypedFile file
  );

  @Multipart
  @POST("/api/projects/{projectId}/screens.json")
  Observable<Screen> createObservable(
      @Path("projectId") String projectId,
      @Part("screen[file]") TypedFile file
  );

  /**
   * The two put overloads share one URL. The first replaces the image file through a multipart
   * request, and the second sends a JSON-style TypedInput body.
   */
  @Multipart
  @PUT("/api/projects/{projectId}/screens/{screenId}.json")
  Observable<Screen> put(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId,
      @Part("screen[file]") TypedFile file
  );

  @PUT("/api/projects/{projectId}/screens/{screenId}.json")
  Observable<Screen> put(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId,
      @Body TypedInput body
  );

  /**
   * Copy and delete are blocking calls that return the Screen parsed from the reply.
   * observableDelete sends the same DELETE as an Observable.
   */
  @PUT("/api/projects/{projectId}/screens/{screenId}/copy.json")
  Screen copy(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId,
      @Body TypedInput body
  );

  @DELETE("/api/projects/{projectId}/screens/{screenId}.json")
  Screen delete(@Path("projectId") String projectId, @Path("screenId") String screenId);

  /**
   * The active flag is sent as a query parameter, for example ?active=true.
   */
  @GET("/api/projects/{projectId}/screens.json")
  Observable<List<Screen>> getList(
      @Path("projectId") String projectId,
      @Query("active") boolean active
  );

  @DELETE("/api/projects/{projectId}/screens/{screenId}.json")
  Observable<Screen> observableDelete(
      @Path("projectId") String projectId,
      @Path("screenId") String screenId
  );

  /**
   * Posts an ordering body and receives the resulting list of Screens.
   */
  @POST("/api/projects/{projectId}/screens/sort.json")
  Observable<List<Screen>> sort(@Path("projectId") String projectId, @Body TypedInput body);
}
