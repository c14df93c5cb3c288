/*
 * Cache repository for organizations backed by one OrganizationCache held in a static field.
 * saveOrganizations replaces the cached contents with a new list when the returned Observable is
 * subscribed.
 */
package app.data.repository;


import com.zalrora.android.domain.model.Organization;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import app.cache.OrganizationCache;
import app.domain.cache.ScreenCache;

public class OrganizationCacheRepository implements ScreenCache {
    public final OrganizationCache memoryCache;

    /**
     * Every instance shares one OrganizationCache. It is created lazily while holding the
     * class lock, so concurrent constructors cannot create two.
     */
    public OrganizationCacheRepository() {
        OrganizationCache instance;
        synchronized (OrganizationCache.class) {
            if (OrganizationCache.instance == null) {
                OrganizationCache.instance = new OrganizationCache();
            }
            instance = OrganizationCache.instance;
        }
        memoryCache = instance;
    }

    // Replaces the cached organizations with the given ones
    public Observable<List<Organization>> saveOrganizations(List<Organization> organizations) {
        // fromCallable defers the work, so nothing is evicted or stored until subscription, and
        // each subscription repeats it.
        return Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                // Eviction comes first, so organizations missing from the new list are dropped; a
                // null or empty list leaves the cache empty.
                OrganizationCacheRepository.this.memoryCache.cache.evictAll();
                OrganizationCache store = OrganizationCacheRepository.this.memoryCache;
                List list = organizations;
                if (list != null && list.size() != 0) {
                    for (Organization organization : (List<Organization>) list) {
                        // Entries are keyed by getId(), and a null element throws
                        // NullPointerException partway through, after the eviction.
                        store.cache.put(organization.getId(), organization);
                    }
                }
                // Emits the same list reference that was passed in, including null.
                return organizations;
            }
        });
    }
}
