/*
 * Passes a raw list to the organization cache's saveOrganizations and returns the Observable that
 * call gives back.
 */
package app.domain.usecase;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import app.data.repository.OrganizationCacheRepository;

public class ListMapFunc implements Func1<List, Observable> {
  public final ProjectStore repository;

  public ListMapFunc(ProjectStore repository) {
    this.repository = repository;
  }

  @Override public Observable call(List projectList) {
    // The cast throws ClassCastException unless the store's organizationRepository holds an
    // OrganizationCacheRepository.
    return ((OrganizationCacheRepository) repository.organizationRepository)
        .saveOrganizations(projectList);
  }
}
