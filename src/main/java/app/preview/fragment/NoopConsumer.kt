/*
 * Shared consumer for Unit emissions that does nothing with them.
 */
package app.preview.fragment

import io.reactivex.functions.Consumer

val NoopConsumer = Consumer<Unit> { }
