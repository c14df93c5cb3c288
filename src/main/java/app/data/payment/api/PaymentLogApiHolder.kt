/*
 * Holds the network payment log service, imported under an alias to avoid clashing with the local
 * PaymentLogApi name.
 */
package app.data.payment.api

import app.payment.network.retrofit.PaymentLogApi as PaymentLogService

class PaymentLogApiHolder(val api: PaymentLogService)
