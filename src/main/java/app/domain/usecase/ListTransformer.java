package app.domain.usecase;

import com.zalrora.android.domain.model.Organization;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

import app.data.repository.OrganizationCacheRepository;

public class ListTransformer implements Func1<List<Organization>, Observable<List<Organization>>> {
    public final ProjectListServices repository;

    public ListTransformer(ProjectListServices repository) {
        this.repository = repository;
    }

    @Override
    public Observable<List<Organization>> call(List<Organization> raw) {
        // Same caching step as ListMapper, but the cache is read from a ProjectListServices field.
        return ((OrganizationCacheRepository) repository.organizationCache).saveOrganizations(raw);
    }
}
