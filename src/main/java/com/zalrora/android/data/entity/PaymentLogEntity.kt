/*
 * Holds a payment log record in its JSON form, with Moshi mapping the snake_case keys through
 * @Json. toModel turns it into the domain PaymentLog.
 */
package com.zalrora.android.data.entity

import com.zalrora.android.domain.model.PaymentLog
import com.squareup.moshi.Json
import java.util.Date

data class PaymentLogEntity(
    val id: String,
    val status: String,
    @Json(name = "payment_type") val paymentType: String?,
    val amount: String?,
    val currency: String?,
    @Json(name = "payment_plan_id") val paymentPlanId: String?,
    @Json(name = "start_date") val startDate: Date,
    @Json(name = "end_date") val endDate: Date,
    @Json(name = "active") val isActive: Boolean
) {
    /**
     * amount and currency are not passed on, so the model never receives them.
     */
    fun toModel(): PaymentLog {
        return PaymentLog(id, status, paymentType, paymentPlanId, startDate, endDate, isActive)
    }
}
