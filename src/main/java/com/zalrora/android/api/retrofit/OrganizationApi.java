/*
 * Retrofit interface that reads organizations, either the full list or one organization by id,
 * both as Observables.
 */
package com.zalrora.android.api.retrofit;

import com.zalrora.android.model.ormlite.Organization;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Path;

import rx.Observable;

public interface OrganizationApi {
    @GET("/api/organizations.json")
    Observable<List<Organization>> getList();

    @GET("/api/organizations/{organizationId}.json")
    Observable<Organization> get(@Path("organizationId") String organizationId);
}
