/*
 * Retrofit interface for a project's screens: listing, uploading, replacing a screen's image or
 * attributes, reordering, copying and deleting. create, copy and delete return a Screen directly
 * and block the caller. The other methods return Observables.
 */
package com.zalrora.android.api.retrofit;

import com.zalrora.android.model.ormlite.Screen;

import java.util.List;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

import rx.Observable;

public interface ScreenApi {
    @GET("/api/projects/{projectId}/screens.json")
    Observable<List<Screen>> getList(@Path("projectId") String projectId);

    /**
     * Uploads the image as a single multipart part named screen[file].
     */
    @Multipart
    @POST("/api/projects/{projectId}/screens.json")
    Screen create(@Path("projectId") String projectId, @Part("screen[file]") TypedFile file);

    /**
     * Two put overloads share one URL. This one sends a new image file as multipart, and the next
     * one sends a JSON body.
     */
    @Multipart
    @PUT("/api/projects/{projectId}/screens/{screenId}.json")
    Observable<Screen> put(@Path("projectId") String projectId, @Path("screenId") String screenId, @Part("screen[file]") TypedFile file);

    @PUT("/api/projects/{projectId}/screens/{screenId}.json")
    Observable<Screen> put(@Path("projectId") String projectId, @Path("screenId") String screenId, @Body TypedInput body);

    /**
     * Sends the new order in the body and emits the reordered list of screens.
     */
    @POST("/api/projects/{projectId}/screens/sort.json")
    Observable<List<Screen>> sort(@Path("projectId") String projectId, @Body TypedInput body);

    @PUT("/api/projects/{projectId}/screens/{screenId}/copy.json")
    Screen copy(@Path("projectId") String projectId, @Path("screenId") String screenId, @Body TypedInput body);

    @DELETE("/api/projects/{projectId}/screens/{screenId}.json")
    Screen delete(@Path("projectId") String projectId, @Path("screenId") String screenId);
}
