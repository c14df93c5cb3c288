package app.domain.repository2;

/**
 * Declares no methods. ProjectRepositoryImpl casts it to ProjectLocalSource for lookups.
 */
public interface ProjectDataSource {
}
