package app.domain.usecase.register

import app.domain.model.FcmToken
import app.domain.repository.FcmTokenRegistrationRepository
import app.domain.repository.PreferencesRepository
import app.domain.repository.Resource
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

/**
 * Handles registration of new FCM token.
 */
class RegisterFcmTokenUseCase(
        val repository: FcmTokenRegistrationRepository,
        val prefsRepository: PreferencesRepository
) {

    /**
     * @return stream with the registration result, empty when no registration is needed.
     */
    fun registerToken(token: FcmToken): Flowable<Resource<Unit>> {
        // Returns empty rather than an error when already registered, so subscribers complete with
        // no result.
        if (!prefsRepository.needsTokenRegistration()) return Flowable.empty()

        // The work starts on the computation scheduler, not on the subscriber's thread.
        return repository.register(token)
                .subscribeOn(Schedulers.computation())
    }

}
