/*
 * Logs the mutation shortcut, then returns the payment products that the API service fetches for
 * that shortcut.
 */
package app.data2

import timber.log.Timber

class GetPaymentProductsForMutationContinuation(private val dataManager: DataManager, private val mutationShortcut: String) {
    suspend operator fun invoke() =
        Timber.d("DataManager -> getPaymentProductsForMutation mutationShortcut: $mutationShortcut").run {
            dataManager.apiService.getPaymentProductsForMutation(mutationShortcut)
        }
}
