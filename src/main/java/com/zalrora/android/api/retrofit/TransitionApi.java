/*
 * Retrofit interface for transitions. The list covers the whole project, while create, update and
 * delete go through a screen's path inside the project. Every call returns an Observable.
 */
package com.zalrora.android.api.retrofit;

import com.zalrora.android.model.ormlite.Transition;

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
    @GET("/api/projects/{projectId}/transitions.json")
    Observable<List<Transition>> getList(@Path("projectId") String projectId);

    @POST("/api/projects/{projectId}/screens/{screenId}/transitions.json")
    Observable<Transition> create(@Path("projectId") String projectId, @Path("screenId") String screenId, @Body TypedInput body);

    /**
     * Updating and deleting need three ids to build the path: project, screen and transition.
     */
    @PUT("/api/projects/{projectId}/screens/{screenId}/transitions/{transitionId}.json")
    Observable<Transition> put(@Path("projectId") String projectId, @Path("screenId") String screenId, @Path("transitionId") String transitionId, @Body TypedInput body);

    @DELETE("/api/projects/{projectId}/screens/{screenId}/transitions/{transitionId}.json")
    Observable<Transition> delete(@Path("projectId") String projectId, @Path("screenId") String screenId, @Path("transitionId") String transitionId);
}
