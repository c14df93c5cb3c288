package app.domain.store;

/**
 * Declares no methods, so holders must cast to a concrete type.
 */
public interface ProjectSource {
}
