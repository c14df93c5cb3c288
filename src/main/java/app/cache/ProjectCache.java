/*
 * Holds up to 100 projects keyed by string in an LruCache shared through getInstance, which
 * creates it on first call.
 */
package app.cache;

import android.util.LruCache;

import com.zalrora.android.domain.model.Project;

public class ProjectCache {
    public static ProjectCache instance;
    public LruCache<String, Project> cache;

    public ProjectCache() {
        cache = new LruCache<String, Project>(100);
    }

    public static synchronized ProjectCache getInstance() {
        if (instance == null) {
            instance = new ProjectCache();
        }
        return instance;
    }
}
