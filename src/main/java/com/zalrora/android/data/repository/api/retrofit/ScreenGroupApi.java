/*
 * Reads a project's screen groups from one URL, either blocking and returning the list on the
 * calling thread, or through an Observable.
 */
package com.zalrora.android.data.repository.api.retrofit;

import com.zalrora.android.domain.model.ScreenGroup;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface ScreenGroupApi {
  @GET("/api/projects/{projectId}/screen_groups.json")
  List<ScreenGroup> getList(@Path("projectId") String projectId);

  @GET("/api/projects/{projectId}/screen_groups.json")
  Observable<List<ScreenGroup>> getObservableList(@Path("projectId") String projectId);
}
