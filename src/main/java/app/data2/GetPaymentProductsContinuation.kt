/*
 * Logs a debug line, then returns the payment products fetched through the API service.
 */
package app.data2

import timber.log.Timber

class GetPaymentProductsContinuation(private val dataManager: DataManager) {
    suspend operator fun invoke() =
        Timber.d("DataManager -> getPaymentProducts").run {
            dataManager.apiService.getPaymentProducts()
        }
}
