package app.domain.store;

/**
 * Declares no methods. Callers cast to AccountRemoteSource to send requests.
 */
public interface AccountStore {
}
