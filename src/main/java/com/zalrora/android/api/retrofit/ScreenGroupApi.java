/*
 * Retrofit interface that lists a project's screen groups. The call is synchronous and returns the
 * list directly.
 */
package com.zalrora.android.api.retrofit;

import com.zalrora.android.model.ormlite.ScreenGroup;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;

public interface ScreenGroupApi {
    @GET("/api/projects/{projectId}/screen_groups.json")
    List<ScreenGroup> getList(@Path("projectId") String projectId);
}
