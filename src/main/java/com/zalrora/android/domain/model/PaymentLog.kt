/*
 * Records one payment period and derives a plan label from it: a "trial" status wins, then a null
 * or empty plan id reads as "free", otherwise the plan id itself.
 */
package com.zalrora.android.domain.model

import java.util.Date

data class PaymentLog(
    val id: String,
    val status: String,
    val paymentType: String?,
    val paymentPlanId: String?,
    val startDate: Date,
    val endDate: Date,
    val isActive: Boolean
) {
    fun plan(): String = when {
        isTrial() -> "trial"
        paymentPlanId.orEmpty().isEmpty() -> "free"
        else -> paymentPlanId!!
    }

    fun isBilling(): Boolean = !isTrial()

    fun isTrial(): Boolean = "trial" == status

    companion object {
        /**
         * With empty status and plan id, plan() gives "free" and isBilling() gives true.
         */
        fun createFree(): PaymentLog = PaymentLog("", "", "", "", Date(), Date(), true)
    }
}
