/*
 * An empty interface: implementing it requires no methods at all.
 */
package app.domain.usecase;

public interface ScreenMarker {
}
