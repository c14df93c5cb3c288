/*
 * Holds up to 100 organizations keyed by string in an LruCache created per instance.
 */
package app.cache;

import android.util.LruCache;

import com.zalrora.android.domain.model.Organization;

public class OrganizationCache {
    public static OrganizationCache instance;
    public LruCache<String, Organization> cache;

    public OrganizationCache() {
        cache = new LruCache<String, Organization>(100);
    }
}
