package app.data2

import app.model.api.RestorePaymentsRequest
import app.util.logDebug

/**
 * The request is logged, then handed straight to the API.
 */
internal suspend fun restorePayment(payment: RestorePaymentsRequest, repository: DataManager): Any {
    logDebug(logger, "DataManager -> restorePayment ($payment)")
    return repository.apiService.restorePayment(payment)
}
