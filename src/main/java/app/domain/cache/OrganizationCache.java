/*
 * Declares no methods, so implementing it places no contract on a class.
 */
package app.domain.cache;

public interface OrganizationCache {
}
