/*
 * Exposes the ScreenCache from ScreenCache.getInstance() as memoryCache for the screen OnSubscribe
 * classes.
 */
package app.data.repository;

import app.domain.cache.AccountCache;
import app.cache.ScreenCache;

public class ScreenCacheRepository implements AccountCache {
    public final ScreenCache memoryCache = ScreenCache.getInstance();
}
