/*
 * Collects the owned subscription purchases, turns each eligible product into a backend payment
 * string and sends them all in one restore request. The user sees the outcome through snackbars,
 * and errors are logged. Products for which isNewsSubscription is true are left out. If nothing
 * remains, a not-available message is shown and no request is sent. On success, the response
 * entries are checked for an ERROR status before the success message is shown.
 */
package app.billing

import android.app.Activity
import app.imagecache.ErrorResult
import app.imagecache.SuccessResult
import timber.log.Timber
import app.model.api.RestorePaymentsRequest
import app.model.api.RestorePaymentsResponse
import app.data2.restorePayment
import at.apa.pdfwlclient.R
import app.util.showActionSnackbar
import app.util.showActivitySnackbarResource

internal suspend fun BillingManager.restoreSubscriptionsToBackend(activity: Activity) {
    Timber.d("Billing -> restoreSubscriptionsToBackend")
    // Holds one string per eligible product, so a purchase with several products can add several
    // entries.
    val list = ArrayList<String>()
    val queryPurchasesSubs = queryPurchasesSubs()
    val purchases = queryPurchasesSubs.purchasesList
    for (purchase in purchases) {
        val products = purchase.products
        for (productId in products) {
            if (isNewsSubscription(productId)) {
                Timber.w("Billing -> restoreSubscriptionsToBackend -> do not add productId=$productId to api-request"
                )
            } else {
                Timber.d("Billing -> restoreSubscriptionsToBackend -> add productId=$productId to api-request"
                )
                list.add(buildBackendPaymentString(purchase, productId))
            }
        }
    }
    // An empty list means no purchases or only news subscriptions, for example two news products
    // give zero entries and stop here.
    if (list.isEmpty()) {
        activity.showActivitySnackbarResource(R.string.billing_restore_not_available).show()
        return
    }
    // Success and error results are handled separately below; an ErrorResult is only logged and
    // gives the user no message.
    val runWithContext = repository.runWithContext { restorePayment(RestorePaymentsRequest(list), repository) }
    if (runWithContext is SuccessResult) {
        Timber.d("Billing -> restoreSubscriptionsToBackend: ${runWithContext.data}")
        val restorePaymentEntries = (runWithContext.data as RestorePaymentsResponse).restorePaymentEntries
        if (restorePaymentEntries != null) {
            // Any ERROR entry suppresses the success snackbar, and only the first such entry's
            // statusMessage is logged.
            val firstOrNull = restorePaymentEntries.firstOrNull { it.status == "ERROR" }
            if (firstOrNull != null) {
                Timber.w("Billing -> error restoreSubscriptionsToBackend ${firstOrNull.statusMessage}")
            } else {
                activity.showActivitySnackbarResource(R.string.billing_restore_successfull).showActionSnackbar()
            }
        } else {
            // A response with no entry list at all is treated as a success.
            activity.showActivitySnackbarResource(R.string.billing_restore_successfull).showActionSnackbar()
        }
    }
    if (runWithContext is ErrorResult) {
        val error = runWithContext.error
        Timber.e(error, "Billing -> error restoreSubscriptionsToBackend ${error.message}")
    }
}
