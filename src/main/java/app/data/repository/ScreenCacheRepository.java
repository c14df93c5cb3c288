package app.data.repository;

import app.client.core.data.repository.cache.store.ScreenMemoryCache;
import app.data.remote.screen.ScreenRepository;

public class ScreenCacheRepository implements ScreenRepository {
    /**
     * Every instance shares the singleton screen cache.
     */
    public final ScreenMemoryCache memoryCache = ScreenMemoryCache.getInstance();
}
