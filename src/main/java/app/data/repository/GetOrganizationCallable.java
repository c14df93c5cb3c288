/*
 * Callable that looks up one organization by id in the repository's in-memory cache when it is
 * invoked.
 */
package app.data.repository;


import java.util.concurrent.Callable;

public class GetOrganizationCallable implements Callable {
    public final OrganizationCacheRepository repository;
    public final String organizationId;

    public GetOrganizationCallable(OrganizationCacheRepository repository, String organizationId) {
        this.repository = repository;
        this.organizationId = organizationId;
    }

    @Override
    public Object call() throws Exception {
        // The lookup happens when call runs, not at construction, so the result reflects the cache
        // contents at that moment.
        return repository.memoryCache.cache.get(organizationId);
    }
}
