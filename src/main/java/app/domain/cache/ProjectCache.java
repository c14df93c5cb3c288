/*
 * Empty type used for ProjectRepositoryImpl's projectCache field; readers cast it to the concrete
 * cache.
 */
package app.domain.cache;

public interface ProjectCache {
}
