/*
 * Holds the TransitionCache and GestureCache from their getInstance methods, which the transition
 * OnSubscribe and action classes in this package read and write.
 */
package app.data.repository;

import app.cache.GestureCache;
import app.cache.TransitionCache;
import app.domain.cache.OrganizationCache;


public class TransitionCacheRepository implements OrganizationCache {
    public final TransitionCache transitionCache = TransitionCache.getInstance();
    public final GestureCache gestureCache = GestureCache.getInstance();
}
