/*
 * Redeems a voucher code through the settings store and reports the outcome to the UI. execute
 * runs consumeVoucher inside runWithContext, then branches on the result type. A success sends a
 * redeem statistic and shows the voucher's formatted validity. An error shows the client message
 * resolved for it. Both UI updates switch to the main dispatcher and go through contextRef, a weak
 * reference that may itself be null.
 */
package app.util

import android.content.Context
import app.data2.consumeVoucher
import app.common.ShelfListener
import app.imagecache.ApiException as ClientException
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import timber.log.Timber
import app.model.api.Voucher
import app.stats.VoucherStatsEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import at.apa.external.statistic.shared.StatsEvent as StatsEventType
import java.lang.ref.WeakReference

class ConsumeVoucherCoroutine(
    private val repo: UrlHelper,
    private val voucherCode: String,
    private val context: Context,
    private val contextRef: WeakReference<ShelfListener>?
) {
    suspend fun execute() {
        val result = repo.settingsStore.runWithContext(
            { repo.settingsStore.consumeVoucher(voucherCode) }
        )
        // A result that is neither SuccessResult nor ErrorResult leaves the UI untouched and sends
        // no statistic.
        if (result is SuccessResult<*>) {
            val voucher = result.data as Voucher
            Timber.d("consumeVoucher (" + voucherCode + ") onCompleted")
            repo.eventBus.sendStatistic(VoucherStatsEvent(StatsEventType.AboCodeRedeem, voucherCode))
            val validity = voucher.formatValidity(context, repo.dateHelper)
            // The text update runs on the main dispatcher, after the statistic has been sent.
            withContext(Dispatchers.Main) {
                WeakViewTextUpdate(contextRef, validity, null).invokeSuspend(Unit)
            }
        }
        if (result is ErrorResult<*>) {
            val exception = result.error
            val clientErrorMessage = repo.settingsStore.apaExceptionHandler.resolveErrorMessage(exception as ClientException)
            // If the resolved message is empty, this error is neither logged nor shown.
            if (clientErrorMessage.isNotEmpty()) {
                Timber.e(
                    exception,
                    "Error during consumeVoucher -> clientErrorMessage: " + clientErrorMessage +
                        ", error: " + exception.message
                )
                withContext(Dispatchers.Main) {
                    WeakScreenTextUpdate(contextRef, clientErrorMessage, null).invokeSuspend(Unit)
                }
            }
        }
    }
}
