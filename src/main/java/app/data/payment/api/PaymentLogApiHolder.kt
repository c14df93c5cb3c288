package app.data.payment.api

import app.payment.network.retrofit.PaymentLogService

/**
 * Holds the PaymentLogService instance without the PaymentLogApi wrapping around it.
 */
class PaymentLogApiHolder(val api: PaymentLogService)
