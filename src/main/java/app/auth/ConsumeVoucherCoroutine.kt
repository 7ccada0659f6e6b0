package app.auth

import app.data2.FetchByKeySuspendLambda
import app.data2.StringKeyFetch
import app.imagecache.ApaException
import app.stats.VoucherStatsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import stats.StatsEventType

suspend fun consumeVoucherCoroutine(controller: AuthController, vCode: String) {
	val dataManager = controller.dataManager
	// Without an issue id the voucher is redeemed on its own; with one it is redeemed for that
	// issue.
	val result = if (controller.issueId.isNullOrEmpty()) {
		Timber.d("AuthActivity -> consumeVoucher -> No issueId available, calling consumeVoucher($vCode)")
		// Assumes dataManager is set; a null value throws here.
		dataManager!!.safeApiCall(
			FetchByKeySuspendLambda(dataManager, vCode)
		)
	} else {
		Timber.d("AuthActivity -> consumeVoucher -> issueId available, calling consumeVoucherForIssue($vCode, ${controller.issueId})")
		dataManager!!.safeApiCall(
			StringKeyFetch(dataManager, vCode, controller.issueId!!)
		)
	}

	result.onSuccess { voucher ->
		Timber.d("AuthActivity -> consumeVoucher: onCompleted issueId: ${controller.issueId}")
		controller.analytics.trackEvent(
			VoucherStatsEvent(
				eventType = StatsEventType.AboCodeRedeem,
				vc = vCode
			)
		)

		// Switches to the main thread because the handler updates the UI.
		withContext(Dispatchers.Main) {
			controller.handleVoucherConsumed(voucher)
		}
	}.onError { error ->
		val errorMessage = dataManager.apaExceptionHandler.getErrorMessage(error as ApaException)

		withContext(Dispatchers.Main) {
			controller.handleVoucherError(errorMessage, error)
		}
	}
}
