package app.data.repository;

import app.client.core.data.repository.cache.store.GestureMemoryCache;
import app.client.core.data.repository.cache.store.TransitionMemoryCache;
import app.client.core.domain.repository.local.TransitionRepository;

/**
 * Holds both shared singleton caches, which the transition subscribers update together.
 */
public class TransitionCacheRepository implements TransitionRepository {
    public final TransitionMemoryCache transitionCache = TransitionMemoryCache.getInstance();
    public final GestureMemoryCache gestureCache = GestureMemoryCache.getInstance();
}
