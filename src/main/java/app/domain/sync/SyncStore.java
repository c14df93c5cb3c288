package app.domain.sync;

/**
 * Declares no methods, so holders must cast to a concrete type.
 */
public interface SyncStore {
}
