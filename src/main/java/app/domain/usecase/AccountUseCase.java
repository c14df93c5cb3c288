package app.domain.usecase;

/**
 * Declares no methods. AccountRepositoryImpl exposes its operations as its own members.
 */
public interface AccountUseCase {
}
