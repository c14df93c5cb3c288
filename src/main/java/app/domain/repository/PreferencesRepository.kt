/*
 * Declares a check for whether token registration is needed and a call recording that it is done.
 */
package app.domain.repository

interface PreferencesRepository {
    fun needsTokenRegistration(): Boolean
    fun markTokenRegistered()
}
