package app.domain.usecase.fcm

import java.util.concurrent.Callable

/**
 * Reads the stored account and deletes it, blocking until the first result.
 */
class AccountDeleteCallable<V> (
        val useCase: FcmRegistrationDependencies)
    : Callable<Boolean> {

    override fun call(): Boolean {
        // Blocks the caller until the delete emits; first() throws if the account stream completes
        // empty.
        return useCase.dbAccountRepository.account
                .flatMap { account -> useCase.dbAccountRepository.deleteAccount(account) }
                .toBlocking()
                .first()
    }

}
