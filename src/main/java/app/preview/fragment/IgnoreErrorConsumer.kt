/*
 * Shared error consumer that discards every Throwable it receives.
 */
package app.preview.fragment

import io.reactivex.functions.Consumer

val IgnoreErrorConsumer = Consumer<Throwable> { }
