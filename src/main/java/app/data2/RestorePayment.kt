/*
 * Logs the restore request, then passes it straight to the API service's restorePayment and
 * returns its result.
 */
package app.data2

import app.model.api.RestorePaymentsRequest
import timber.log.Timber

internal suspend fun restorePayment(payment: RestorePaymentsRequest, repository: DataManager): Any {
    Timber.d("DataManager -> restorePayment ($payment)")
    return repository.apiService.restorePayment(payment)
}
