/*
 * Runs one check per call, in a fixed order: the empty type, then the login state, then the
 * backend's list of premium content types. Each path reports through exactly one of the three
 * callbacks and returns.
 */
package paidcontent

import app.data2.DataManager
import app.imagecache.SuccessResult
import app.settings.AboLoginManager
import timber.log.Timber

/**
 * Decides whether the logged-in subscriber may open a dashboard widget's paid content (declared
 * nowhere; written from its callers, app.dashboard.CheckPaidContent and BaseWidgetView.sendEvent).
 * The subscriber's premium content types come from the backend (DataManager
 * .fetchAndSafePremiumContentTypes, which also caches them as PREMIUM_CONTENT_TYPES).
 */
class PaidContentManager(
    private val dataManager: DataManager,
    private val loginManager: AboLoginManager,
) {
    /**
     * Free content (an empty [paidContentType]) and a subscription that includes the type are
     * granted; nobody logged in, or a subscription without the type, asks for a login with
     * [showBuyDialog] (no provider known: the caller logs out and opens the login); a failed or
     * refused premium content check reports [onPaidContentCheckFailure].
     */
    suspend fun checkPaidContent(
        paidContentType: String,
        onPaidContentGranted: suspend () -> Unit,
        onPaidContentCheckFailure: suspend () -> Unit,
        showBuyDialog: suspend (provider: String?, redirectUrl: String?, clientId: String?) -> Unit,
    ) {
        // Checked first, so free content needs neither a login nor a backend request.
        if (paidContentType.isEmpty()) {
            onPaidContentGranted()
            return
        }
        val credentials = loginManager.aboCredentials
        if (credentials == null) {
            Timber.d("PaidContentManager -> $paidContentType: not logged in")
            showBuyDialog(null, null, null)
            return
        }
        // Paid content costs one backend request on every check; the callbacks run after it
        // returns.
        val result = dataManager.fetchAndSafePremiumContentTypes(loginManager, credentials)
        // A failed request and a reply whose aboResultCode is not "OK" both count as a failure.
        if (result !is SuccessResult || result.data.aboResultCode != "OK") {
            Timber.w("PaidContentManager -> $paidContentType: premium content check failed: $result")
            onPaidContentCheckFailure()
        } else if (paidContentType in result.data.contentTypes) {
            onPaidContentGranted()
        } else {
            Timber.d("PaidContentManager -> $paidContentType not in ${result.data.contentTypes}")
            // This class always passes null for all three of showBuyDialog's arguments.
            showBuyDialog(null, null, null)
        }
    }
}
