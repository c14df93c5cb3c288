package app.domain.usecase.fcm

import app.domain.repository.FcmTokenRegistrationRepository
import app.domain.repository.PreferencesRepository
import app.domain.repository2.AccountRepository

/**
 * Bundles dependencies for FCM token registration.
 */
class FcmRegistrationDependencies (
        val dbAccountRepository: AccountRepository,
        val preferencesRepository: PreferencesRepository,
        val fcmTokenRegistrationRepository: FcmTokenRegistrationRepository) {
}
