package app.data.repository;

import app.data.remote.screen.ScreenRepository;
import app.cache.ScreenCache;

public class ScreenCacheRepository implements ScreenRepository {
    /**
     * Every instance shares the singleton screen cache.
     */
    public final ScreenCache memoryCache = ScreenCache.getInstance();
}
