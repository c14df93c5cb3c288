package app.domain.usecase;

import com.zalrora.android.domain.model.Organization;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import app.data.repository.OrganizationCacheRepository;


public class ListMapper implements Func1<List<Organization>, Observable<List<Organization>>> {
    public final ProjectRepositoryImpl repository;

    public ListMapper(ProjectRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public Observable<List<Organization>> call(List<Organization> organizations) {
        // Writes the organizations into the memory cache held in organizationCache and returns that
        // save's observable.
        return ((OrganizationCacheRepository) repository.organizationCache).saveOrganizations(organizations);
    }
}
