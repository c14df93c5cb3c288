/*
 * Declares access to the current PaymentLog as a Flowable of Resource.
 */
package app.domain.repository

import com.zalrora.android.domain.model.PaymentLog
import io.reactivex.Flowable

interface PaymentLogRepository {
    fun current(): Flowable<Resource<PaymentLog>>
}
