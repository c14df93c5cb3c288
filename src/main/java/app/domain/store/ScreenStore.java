package app.domain.store;

/**
 * Declares no methods. ProjectRepositoryImpl casts its instance to ProjectRemoteSource.
 */
public interface ScreenStore {
}
