/*
 * Retrofit 1 endpoints that read organizations, either the full list or one organization by an id
 * placed in the URL path.
 */
package com.zalrora.android.data.repository.api.retrofit;

import com.zalrora.android.domain.model.Organization;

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
