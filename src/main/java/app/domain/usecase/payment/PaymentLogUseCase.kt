/*
 * Only stores a PaymentLogRepository; it defines no methods of its own.
 */
package app.domain.usecase.payment

import app.domain.repository.PaymentLogRepository

class PaymentLogUseCase(val repository: PaymentLogRepository)
