/*
 * Backs the token registration flag with a clipboard reader built from the holder's context: text
 * present means registration is needed, and clearing it marks registration done.
 */
package app.payment.repository

import app.data.clipboard.ClipboardReader
import app.data.clipboard.ClipboardReaderImpl
import app.data.clipboard.ContextHolder
import app.domain.repository.PreferencesRepository

class CachedTokenStore(
    factory: ContextHolder
) : PreferencesRepository {

    private val delegate: ClipboardReader = ClipboardReaderImpl(factory.context)

    override fun needsTokenRegistration(): Boolean {
        return delegate.hasText()
    }

    override fun markTokenRegistered() {
        delegate.clear()
    }
}
