/*
 * One class answers four callback interfaces, and each override casts source and extra to the
 * types its callback needs, so the caller must store matching objects for the interface the
 * instance is handed to. On the billing path, a product query result is reduced to its first
 * product, wrapped into product and flow parameters, and passed to the billing client to launch a
 * purchase. The other overrides forward a media payload to an app component, load one media entry
 * into a session, or turn a review result into a service binding.
 */
package app.playback.media

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import at.apa.pdfwlclient.R
import app.billing.BillingManager
import billingclient.BillingOutcome
import billingclient.OfferInfo
import billingclient.ProductDetailsCallback
import billingclient.ProductInfo
import billingclient.ProductParams
import billingclient.ProductQueryResult
import collect.FrozenList
import dispatch.PrepareCallback
import executors.InlineExecutor
import futures.DirectExecutor
import futures.FutureCallbackRunner
import timber.log.Timber
import mediacommon.MediaEntry
import mediacommon.MediaPayload
import app.measurement2.RequestScope
import state.ServiceBinder
import app.storage.TaskHolder
import tasks.ReviewTask
import tasks.TaskContinuation
import util.logDebug
import util.logInfo
import util.showActivitySnackbarResource

/** Shared callback holder; what [source] and [extra] hold depends on the callback being run. */
public class BillingResponseHandler(
    val source: Any,
    val extra: Any,
    val isSubscription: Boolean,
) : SessionTask, DashboardIssueRequest, TaskContinuation, ProductDetailsCallback {

    /**
     * Reorders the arguments so the billing manager goes into source and the activity into extra,
     * which is the layout onProductDetailsResponse casts back.
     */
    constructor(billingManager: BillingManager, isSubscription: Boolean, activity: FragmentActivity) :
        this(billingManager, activity, isSubscription)

    override fun onProductDetailsResponse(
        billingResult: BillingOutcome,
        productDetailsResult: ProductQueryResult,
    ) {
        val billingManager = source as BillingManager
        val activity = extra as FragmentActivity
        Timber.d(
            "Billing -> onProductDetailsResponse ${BillingManager.responseCodeToString(
                billingResult.responseCode,
            )}, queryProductDetailsResult: $productDetailsResult",
        )
        val result = productDetailsResult.detailsList
        // Only the first returned product is used, and any others are ignored; an empty list never
        // reaches the purchase flow.
        if (!result.isEmpty()) {
            val productDetails = result[0]
            Timber.d("Billing-> onProductDetailsResponse (isSubscription=$isSubscription): $productDetails")
            if (isSubscription) {
                // Subscriptions take the token of the first entry in offerDetails; without that
                // token the method logs and returns without launching anything.
                val offerToken = ((result[0] as ProductInfo).offerDetails?.get(0) as OfferInfo?)?.offerToken
                if (offerToken == null) {
                    Timber.i("Billing-> launchBillingFlow offerToken is empty.")
                    return
                }

                val productDetailsParamsBuilder = TaskHolder(16, false)
                val productDetailsParam = result[0] as ProductInfo
                productDetailsParamsBuilder.first = productDetailsParam
                if (productDetailsParam.oneTimeOffer() != null) {
                    val offerToken = productDetailsParam.oneTimeOffer().offerToken
                    if (offerToken != null) {
                        productDetailsParamsBuilder.second = offerToken
                    }
                }

                // This token overwrites any one-time offer token stored in second above, so for
                // subscriptions the first offerDetails token is the one sent.
                if (TextUtils.isEmpty(offerToken)) {
                    throw java.lang.IllegalArgumentException("offerToken can not be empty")
                }
                productDetailsParamsBuilder.second = offerToken
                if (productDetailsParamsBuilder.first == null) {
                    throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
                }

                // Both branches build the same flow parameters, with a one-element product list in
                // first and RequestScope(21) in second; they differ only in where the offer token
                // comes from and whether it is checked.
                val listOf = listOf(ProductParams(productDetailsParamsBuilder))
                val billingFlowParamsBuilder = TaskHolder(15, false)
                billingFlowParamsBuilder.second = RequestScope(21)
                billingFlowParamsBuilder.first = ArrayList(listOf)

                val billingResult = billingManager.billingClient.launchPurchaseFlow(activity, billingFlowParamsBuilder.buildBillingFlowParams())
                Timber.d("Billing -> onProductDetailsResponse result ${BillingManager.responseCodeToString(billingResult.responseCode)}")
                return
            } else {
                // One-time purchases set a token only when oneTimeOffer() and its token are both
                // non-null, so second may stay unset.
                val productDetailsParamsBuilder = TaskHolder(16, false)
                val productDetailsParam = result[0] as ProductInfo
                productDetailsParamsBuilder.first = productDetailsParam
                if (productDetailsParam.oneTimeOffer() != null) {
                    val offerToken = productDetailsParam.oneTimeOffer().offerToken
                    if (offerToken != null) {
                        productDetailsParamsBuilder.second = offerToken
                    }
                }
                if (productDetailsParamsBuilder.first == null) {
                    throw NullPointerException("ProductDetails is required for constructing ProductDetailsParams.")
                }

                val listOf = listOf(ProductParams(productDetailsParamsBuilder))
                val billingFlowParamsBuilder = TaskHolder(15, false)
                billingFlowParamsBuilder.second = RequestScope(21)
                billingFlowParamsBuilder.first = ArrayList(listOf)

                val billingResult = billingManager.billingClient.launchPurchaseFlow(activity, billingFlowParamsBuilder.buildBillingFlowParams())
                Timber.d("Billing -> onProductDetailsResponse result ${BillingManager.responseCodeToString(billingResult.responseCode)}")
                return
            }
        } else {
            Timber.d("Billing -> No product found from query")
            // A snackbar appears only for response codes 2 and -1; on an empty result any other
            // code is only logged.
            if (billingResult.responseCode == 2 || billingResult.responseCode == -1) {
                showActivitySnackbarResource(activity, R.string.billing_not_connected_message).show()
            }
        }
    }

    override fun deliverResult(appComponent: AppComponent, index: Int) {
        val activityRequest = source as SessionController
        val dashboardListSlice = extra as MediaPayload
        // The index is forwarded unchanged, and isSubscription is passed straight through as the
        // last argument of setItemWithReset.
        appComponent.setItemWithReset(activityRequest.callbackStub, index, dashboardListSlice.toBundle(), isSubscription)
    }

    override fun onPrepareSession(controller: ControllerHandle) {
        val epgVerifier = source as DashboardCriteriaSerializer
        val mediaItem = extra as MediaEntry
        // The session receives a one-item list, with -1 and the fixed long constant as the
        // remaining arguments; the returned future is then watched with a PrepareCallback holding
        // the controller and the flag.
        val future = epgVerifier.sessionCallback.setItems(controller, FrozenList.of(mediaItem), -1, -9223372036854775807L)
        val callback = PrepareCallback(epgVerifier, controller, isSubscription)
        future.addListener(FutureCallbackRunner(0, future, callback), DirectExecutor.INSTANCE)
    }

    override fun resolveResult(reviewTask: ReviewTask): Any {
        val activity = source as Context
        val data = extra as Intent
        // Any result value other than 402 returns the review task as is; only 402 binds with the
        // stored context and intent, and that task's outcome is mapped through ResultMapper(27) on
        // an InlineExecutor.
        if ((reviewTask.resultValue() as Int) != 402) {
            return reviewTask
        }
        return ServiceBinder.bind(activity, data, isSubscription).continueWith(InlineExecutor(0), ResultMapper(27))
    }
}
