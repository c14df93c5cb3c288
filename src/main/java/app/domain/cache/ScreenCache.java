/*
 * Empty type of ProjectRepositoryImpl's organizationCache field, which holds an
 * OrganizationCacheRepository that readers cast back.
 */
package app.domain.cache;

public interface ScreenCache {
}
