package app.data2

import app.util.AppLogger

class GetPaymentProductsContinuation(private val dataManager: DataManager) {
    suspend operator fun invoke() =
        AppLogger.logDebug("DataManager -> getPaymentProducts").run {
            // Logs first, then returns whatever the repository call yields.
            dataManager.apiRepository.getPaymentProducts()
        }
}
