/*
 * Redeems a voucher code through the data manager, tied to the controller's issue when one is set.
 * It then reports the voucher or the resolved error message back to the controller on the main
 * thread, sending a redemption statistic on success.
 */
package app.auth

import app.data2.consumeVoucher
import app.data2.consumeVoucherForIssue
import app.imagecache.ApiException as ApaException
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import app.model.api.Voucher
import app.stats.VoucherStatsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import at.apa.external.statistic.shared.StatsEvent as StatsEventType

suspend fun consumeVoucherCoroutine(controller: AuthController, vCode: String) {
	val dataManager = controller.dataManager
	// A null or empty issueId takes the plain path, so the !! below only meets a non-empty id.
	val result = if (controller.issueId.isNullOrEmpty()) {
		Timber.d("AuthActivity -> consumeVoucher -> No issueId available, calling consumeVoucher($vCode)")
		dataManager.runWithContext { dataManager.consumeVoucher(vCode) }
	} else {
		Timber.d("AuthActivity -> consumeVoucher -> issueId available, calling consumeVoucherForIssue($vCode, ${controller.issueId})")
		dataManager.runWithContext { consumeVoucherForIssue(dataManager, vCode, controller.issueId!!) }
	}

	if (result is SuccessResult) {
		val voucher = result.data as Voucher
		Timber.d("AuthActivity -> consumeVoucher: onCompleted issueId: ${controller.issueId}")
		controller.analytics.sendStatistic(VoucherStatsEvent(StatsEventType.AboCodeRedeem, vCode))

		withContext(Dispatchers.Main) {
			controller.handleVoucherConsumed(voucher)
		}
	}
	// The error is cast to ApiException, so any other error type throws before the controller
	// hears of it.
	if (result is ErrorResult) {
		val error = result.error
		val errorMessage = dataManager.apaExceptionHandler.resolveErrorMessage(error as ApaException)

		withContext(Dispatchers.Main) {
			controller.handleVoucherError(errorMessage, error)
		}
	}
}
