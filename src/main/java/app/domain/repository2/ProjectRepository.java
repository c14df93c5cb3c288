package app.domain.repository2;

/**
 * Declares no methods, so holders must cast to a concrete type.
 */
public interface ProjectRepository {
}
