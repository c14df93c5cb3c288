/*
 * Declares no members, so implementing it adds no methods.
 */
package app.domain.usecase;

public interface ScreenCallback {
}
