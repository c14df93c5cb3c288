package app.domain.usecase;

/**
 * Declares no methods; ServiceLocator is the one implementation, and holders cast to it.
 */
public interface ServiceComponent {
}
