package app.domain.usecase;

/**
 * Declares no methods. ProjectRepositoryImpl exposes its operations as its own members.
 */
public interface ProjectUseCase {
}
