/*
 * Wraps a Play Billing client that connects when the manager is built and, when setup fails or the
 * service disconnects, retries with a delay that doubles each time. Purchases arrive either from
 * onPurchasesUpdated after a flow started by launchPurchaseFlow, or from refreshPurchases, which
 * runs after each successful setup. processPurchases records statistics for PURCHASED items, then
 * consumes one-time (INAPP) purchases or acknowledges subscriptions. After a successful consume or
 * acknowledge, receipts go to the backend through the repository's verifyPayment call, and the
 * weakly held listener gets triggerIssueOpening or onBillingError. accountId, profileId and
 * productType are set by the latest launchPurchaseFlow and read later by these asynchronous
 * callbacks, so a flow result is tied to the most recent launch.
 */
package app.billing

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import at.apa.pdfwlclient.R
import checkout.PurchaseFlowStarter
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber
import app.model.api.VerifyPaymentRequest
import app.data2.DataManager
import app.imagecache.ErrorResult
import app.imagecache.Result
import app.imagecache.SuccessResult
import app.settings.ClientSettingsHelper
import app.stats.InAppPurchaseStats
import app.stats.StatisticsManager

/**
 * Serves as both the purchases listener and the connection-state listener of its own client, so
 * every purchase result and every connection change of billingClient comes back to this instance.
 */
class BillingManager(
    private val application: Application,
    internal val repository: DataManager,
    private val analytics: StatisticsManager,
    private val settings: ClientSettingsHelper
) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Built once in init and never replaced; reconnects reuse this same instance through
     * startConnection.
     */
    val billingClient: BillingClient

    /**
     * A weak reference, so a screen stored here can still be collected; get() then yields null,
     * and each caller checks for that before notifying.
     */
    private var listenerRef: WeakReference<BillingListener>? = null

    /** The screen told about purchase results (held weakly); the screens clear it as they leave. */
    var listener: BillingListener?
        get() = listenerRef?.get()
        set(value) {
            // Assigning null clears the reference instead of wrapping null.
            listenerRef = value?.let { WeakReference(it) }
        }
    /**
     * Set only by launchPurchaseFlow, so it is still null for purchases restored before any flow;
     * triggerCallbackOnSuccess then returns without notifying.
     */
    private var accountId: String? = null
    private var profileId: String? = null

    /**
     * Wait before the next reconnect attempt; scheduleReconnect doubles it and a successful setup
     * resets it to 1000 ms.
     */
    private var retryDelayMillis = 1000L
    /**
     * Type of the latest launched flow, which onPurchasesUpdated hands to processPurchases. While
     * it is still empty, that routing neither consumes nor acknowledges anything.
     */
    private var productType = ""

    init {
        // Pending purchases are enabled for one-time products, which lets PENDING states reach
        // processPurchases; lost connections are retried by scheduleReconnect.
        billingClient = BillingClient.newBuilder(application)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .setListener(this)
            .build()

        // Connecting from init means setup, and the purchase restore it triggers, begin as soon as
        // the manager exists.
        connectToPlayBillingService()
    }

    private fun connectToPlayBillingService() {
        Timber.w("Billing -> connectToPlayBillingService")
        // startConnection is skipped while the client is already ready, so a late reconnect post
        // does not open a second connection.
        if (!billingClient.isReady) {
            billingClient.startConnection(this)
        }
    }

    /** Called when the connection to the billing service has been set up */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        Timber.d("Billing -> onBillingSetupFinished: $responseCode $debugMessage")

        // On OK the backoff is reset and purchases are restored, so anything bought or completed
        // while disconnected still gets consumed or acknowledged. Any other code retries after the
        // current delay.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            retryDelayMillis = 1000L // reset retry delay

            // Restore Purchases
            CoroutineScope(Job() + Dispatchers.IO).launch {
                // refreshPurchases suspends on billing calls, so it runs in a fresh IO scope that
                // is not kept and cannot be cancelled from here.
                refreshPurchases()
            }
        } else {
            scheduleReconnect()
        }
    }

    /** Reconnect with backoff */
    override fun onBillingServiceDisconnected() {
        // The first retry after a disconnect waits for the current retryDelayMillis, not for zero.
        scheduleReconnect()
    }

    /* Purchasing flow and consuming purchases */

    fun launchPurchaseFlow(listener: BillingListener, fragmentManager: FragmentActivity, prepaidSubscriptionsOnly: Boolean, productId: String, accountId: String?, profileId: String?) {
        // Replaces the listener and ids from any earlier launch; receipts and callbacks for this
        // flow read these fields later.
        listenerRef = WeakReference(listener)
        this.accountId = accountId
        this.profileId = profileId

        // The flag picks SUBS or INAPP both for the details query and for productType, which later
        // decides whether the result is acknowledged or consumed.
        productType = if (prepaidSubscriptionsOnly) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(productId)
            .setProductType(productType)
            .build()
        val productList = QueryProductDetailsParams.newBuilder()
            .setProductList(listOf(product))
            .build()
        // The details response goes to PurchaseFlowStarter, which gets this manager, the flag and
        // the activity.
        val getProductDetailsParams = PurchaseFlowStarter(this, prepaidSubscriptionsOnly, fragmentManager)

        // Only the product details are queried here; the outcome of the purchase itself arrives
        // later in onPurchasesUpdated.
        billingClient.queryProductDetailsAsync(productList, getProductDetailsParams)
    }

    fun refreshPurchasesWithFragment(fragmentManager: FragmentActivity) {
        // Runs the same two-type restore as after setup on a new IO scope and returns before it
        // finishes.
        CoroutineScope(Job() + Dispatchers.IO).launch {
            refreshPurchases()
        }
    }

    /** Result of a purchase flow */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        val products = billingResult.debugMessage
        Timber.d("Billing -> onPurchasesUpdated $responseCode")

        // OK with a list processes it. USER_CANCELED and DEVELOPER_ERROR only log.
        // ITEM_ALREADY_OWNED runs a refresh so the owned purchase is handled. Every other code
        // shows a failure toast.
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                list?.let {
                    CoroutineScope(Job() + Dispatchers.IO).launch {
                        // Routing relies on productType from the latest launchPurchaseFlow, not on
                        // the purchase itself.
                        processPurchases(it, productType)
                    }
                } ?: run {
                    Timber.w("Billing -> onPurchasesUpdated: Null Purchase List Returned from OK response!")
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                // Handle cancellation, no action needed
                Timber.d("Billing -> onPurchasesUpdated: User cancelled purchase flow.")
            }
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Timber.d("Billing -> Billing result message: $products")
                // refresh purchases if the user owns the item already

                CoroutineScope(Job() + Dispatchers.IO).launch {
                    // The refresh queries both INAPP and SUBS, so the already owned item is found
                    // whichever type it is.
                    refreshPurchases()
                }
            }
            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Timber.d(
                    "Billing -> onPurchasesUpdated DEVELOPER_ERROR: Developer error means that Google Play does not recognize the configuration. " +
                    "If you are just getting started, make sure you have configured the application correctly in the " +
                    "Google Play Console. The product ID must match and the APK you are using must be signed with release keys."
                )
            }
            else -> {
                val message = application.getString(R.string.purchase_failed_please_try_later)

                showToast(message)
                // Logs a readable name. For example, code 2 is logged as "SERVICE_UNAVAILABLE
                // (2)".
                val responseCodeString = responseCodeToString(responseCode)
                Timber.w("Billing -> Response code: ($responseCodeString); debugMessage=$products")
            }
        }
    }

    /** Acknowledge non-consumable purchase */
    private suspend fun acknowledgeNonConsumablePurchases(purchases: ArrayList<Purchase>) {
        Timber.d("Billing -> acknowledgeNonConsumablePurchasesAsync called")

        // check purchase list
        for (purchase in purchases) {
            // Already acknowledged purchases are skipped, so later refreshes do not send their
            // receipts again.
            val acknowledged = purchase.isAcknowledged

            if (!acknowledged) {
                // App doesn't need anything specific, only the purchase token from Billing Library
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // Acknowledge purchase
                val billingResult = billingClient.acknowledgePurchase(acknowledgePurchaseParams)

                // On failure nothing is sent to the backend and the purchase stays unacknowledged,
                // so the next refreshPurchases meets it again.
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    Timber.e("Billing -> Error acknowledging purchase")
                    Timber.e("Billing -> products: ${purchase.products}")
                } else {
                    // Each product id is handled separately. Ids that isNewsSubscription matches
                    // only notify the listener, while the others go to the backend, which notifies
                    // only on a VALID response.
                    for (product in purchase.products) {
                        // check if the purchased product is a news subscription.
                        // if yes, skip sending the receipt to the backend
                        if (isNewsSubscription(product)) {
                            Timber.i("Billing -> acknowledgePurchase() -> do not call sendReceiptToBackend, as this is a 'news'-subscription")
                            triggerCallbackOnSuccess()
                            continue
                        }
                        Timber.i("Billing -> acknowledgePurchase() -> the issue with the id $accountId and the token ${purchase.purchaseToken} and productId=$product was acknowledged")

                        sendReceiptToBackend(purchase, product)
                    }
                }
            } else {
                Timber.d("Billing -> handleConsumablePurchasesAsync purchase already acknowledged")
                Timber.i("Billing -> Purchase $purchase ")
            }
        }
    }

    /**
    Consume purchases and send their receipts to the backend
     */
    suspend fun handleConsumablePurchases(purchases: ArrayList<Purchase>) {
        Timber.d("Billing -> handleConsumablePurchasesAsync called")
        for (purchase in purchases) {
            val acknowledged = purchase.isAcknowledged // true if the purchase has already been acknowledged
            // Acknowledged purchases are skipped. Consumption is only attempted on the rest.
            if (!acknowledged) {
                Timber.i("Billing -> handleConsumablePurchasesAsync foreach it is $purchase")

                val purchaseToken = purchase.purchaseToken

                val consumePurchaseParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build()
                // Suspends until the consume completes, and receipts are sent only after an OK
                // result, so a failed consume sends nothing.
                val consumePurchaseResult = billingClient.consumePurchase(consumePurchaseParams)
                val billingResult = consumePurchaseResult.billingResult
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Timber.i("Billing -> consumePurchase() -> the issue with the id $accountId and the token ${purchase.purchaseToken} was consumed")

                    // for each product in the purchase, send a receipt to the backend
                    for (product in purchase.products) {
                        // One verify request per product id, each carrying the same purchase
                        // token.
                        sendReceiptToBackend(purchase, product)
                    }
                } else {
                    Timber.e("Billing -> consumePurchase error ${billingResult.debugMessage}")
                }
            } else {
                Timber.d("Billing -> consumePurchase purchase already acknowledged")
                Timber.i("Billing -> Purchase: $purchase ")
            }
        }
    }

    /**
     * Queries INAPP and then SUBS in sequence; a failed INAPP query is only logged and does not
     * stop the SUBS query. Each batch is passed with its own type, so this path does not depend on
     * productType.
     */
    suspend fun refreshPurchases() {
        Timber.d("Billing -> Refreshing purchases.")

        // handle INAPP purchases
        val queryPurchaseParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()
        val responseCodeResult = billingClient.queryPurchasesAsync(queryPurchaseParams)
        val billingResult = responseCodeResult.billingResult

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Timber.d("Billing -> queryPurchasesAsync INAPP results: ${responseCodeResult.purchasesList}")
            val newBatch = responseCodeResult.purchasesList
            processPurchases(newBatch, BillingClient.ProductType.INAPP)
        } else {
            Timber.e("Billing -> Billing result message: ${billingResult.debugMessage}")
        }

        // handle SUBS purchases
        val responseCodeSubsResult = queryPurchasesSubs()
        val billingResultSubs = responseCodeSubsResult.billingResult

        if (billingResultSubs.responseCode == BillingClient.BillingResponseCode.OK) {
            Timber.d("Billing -> queryPurchasesAsync SUBS results: ${responseCodeSubsResult.purchasesList}")
            val newSubs = responseCodeSubsResult.purchasesList
            processPurchases(newSubs, BillingClient.ProductType.SUBS)
        } else {
            Timber.e("Billing -> Billing result message: ${billingResultSubs.debugMessage}")
        }

        Timber.d("Billing -> Refreshing purchases finished.")
    }

    /**
     * Returns the raw SUBS query result, including its BillingResult, without processing the
     * purchases.
     */
    suspend fun queryPurchasesSubs(): PurchasesResult {
        val queryPurchaseParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        return billingClient.queryPurchasesAsync(queryPurchaseParams)
    }

    /** Tracks purchased products and hands them on to be consumed or acknowledged */
    private suspend fun processPurchases(purchases: List<Purchase>, type: String) {
        Timber.d("Billing -> processPurchases called for productType $type")
        // Label for the statistics: INAPP gives "Single", and any other type string gives
        // "Subscription".
        val purchaseKind = if (type == BillingClient.ProductType.INAPP) "Single" else "Subscription"
        val purchasedItems = ArrayList<Purchase>()
        Timber.i("Billing -> processPurchases newBatch content $purchases")

        for (purchase in purchases) {
            for (product in purchase.products) {
                // The state is checked once per product id, so a PURCHASED purchase with two
                // product ids sends two statistics entries.
                when (purchase.purchaseState) {
                    Purchase.PurchaseState.PURCHASED -> {
                        analytics.sendStatistic(InAppPurchaseStats(purchaseKind, product))
                        purchasedItems.add(purchase)
                    }
                    Purchase.PurchaseState.PENDING -> {
                        Timber.d("Billing -> Received a pending purchase of Product $product")
                        // A pending purchase only shows a toast; it is handled once it reaches
                        // PURCHASED on a later update or refresh.
                        showToast(application.getString(R.string.purchase_pending))
                    }
                    else -> {
                        Timber.d("Billing -> Received a purchase with ${purchase.purchaseState} of Product: $product")
                    }
                }
            }
        }

        if (purchasedItems.isNotEmpty()) {
            // Only INAPP and SUBS are routed; any other type value leaves the collected purchases
            // untouched.
            if (type == BillingClient.ProductType.INAPP) {
                handleConsumablePurchases(purchasedItems)
            } else if (type == BillingClient.ProductType.SUBS) {
                acknowledgeNonConsumablePurchases(purchasedItems)
            }
        }
    }

    /**
     * Builds one INAPP product entry per id and sends them all in one query through
     * getProductDetails.
     */
    suspend fun getInAppPurchaseProductDetails(
        // in apps purchases
        paymentProductIds: List<String>
    ): Result<List<ProductDetails>> {
        Timber.d("Billing -> getInAppPurchaseProductDetails(paymentProductIds: $paymentProductIds)")

        val productList = paymentProductIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        }
        val productDetailsParamsList = QueryProductDetailsParams.newBuilder()

        productDetailsParamsList.setProductList(productList)
        return getProductDetails(productDetailsParamsList.build())
    }

    /**
     * Same as the INAPP variant, but every id is queried as SUBS.
     */
    suspend fun getSubscriptionProductDetails(
        // subscriptions
        paymentProductIds: List<String>
    ): Result<List<ProductDetails>> {
        Timber.d("Billing -> getSubscriptionProductDetails(paymentProductIds: $paymentProductIds)")

        val productList = paymentProductIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        val productDetailsParamsList = QueryProductDetailsParams.newBuilder()

        productDetailsParamsList.setProductList(productList)
        return getProductDetails(productDetailsParamsList.build())
    }

    private suspend fun getProductDetails(productDetailsParams: QueryProductDetailsParams): Result<List<ProductDetails>> {
        Timber.d("Billing -> getProductDetails for productDetailsParams: $productDetailsParams")

        val productDetailsResult = billingClient.queryProductDetails(productDetailsParams)

        val billingResult = productDetailsResult.billingResult
        val productDetailsList = productDetailsResult.productDetailsList

        Timber.d("Billing -> queryProductDetailsAsync(): $productDetailsList")

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // An OK result with a null list becomes a SuccessResult with an empty list, so callers
            // never receive null. Non-OK results become an ErrorResult carrying the debug message.
            val productDetails = productDetailsList ?: emptyList()
            return SuccessResult(productDetails)
        } else {
            return ErrorResult(Exception(billingResult.debugMessage))
        }
    }

    /**
     * Gives a name plus the numeric value for logging; unknown codes fall back to the bare number,
     * so 99 gives "99".
     */
    fun responseCodeToString(code: Int): String = when(code) {
        BillingClient.BillingResponseCode.OK -> "OK (0)"
        BillingClient.BillingResponseCode.USER_CANCELED -> "USER_CANCELED (1)"
        BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE (2)"
        BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE (3)"
        BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE (4)"
        BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR (5)"
        BillingClient.BillingResponseCode.ERROR -> "ERROR (6)"
        BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED (7)"
        BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED (8)"
        BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED (-2)"
        BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED (-1)"
        BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT (-3)"
        else -> code.toString()
    }

    private fun showToast(message: String) {
        // Posting to the main looper lets IO coroutines call this, and the application context
        // means no activity is required.
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(application, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun triggerCallbackOnSuccess() {
        // Returns silently when the listener is gone or accountId is null; profileId may be null
        // and is passed on as it is.
        val listener = listenerRef?.get() ?: return
        Timber.i("Billing -> triggerCallbackOnSuccess")
        listener.triggerIssueOpening(accountId ?: return, profileId)
    }

    private suspend fun sendReceiptToBackend(purchase: Purchase, product: String) {
        val id = accountId
        val paymentString = buildBackendPaymentString(purchase, product)
        // The request carries the accountId of the latest launch together with the string built
        // from this purchase and product.
        val requestBody = VerifyPaymentRequest(id, paymentString)

        // The backend call goes through repository.runWithContext, and the Result it returns
        // decides the listener outcome below.
        val verifyResult = repository.runWithContext { repository.apiService.verifyPayment(requestBody) }

        if (verifyResult is SuccessResult) {
            val verifyPaymentResponse = verifyResult.data
            Timber.i("Billing -> sendReceiptToBackend: verifyPaymentResponse=$verifyPaymentResponse")
            // Only the status "VALID" counts as success, giving a toast and triggerIssueOpening;
            // any other status reaches onBillingError as "status: statusMessage".
            if (verifyPaymentResponse.status == "VALID") {
                showToast(application.getString(R.string.purchase_successful))
                triggerCallbackOnSuccess()
            } else {
                listenerRef?.get()?.onBillingError("${verifyPaymentResponse.status}: ${verifyPaymentResponse.statusMessage}")
            }
        } else if (verifyResult is ErrorResult) {
            val ex = verifyResult.error
            Timber.e(ex, "Billing -> verifyPaymentResponse=${ex.message}")
            listenerRef?.get()?.onBillingError(application.getString(R.string.error_is_api_reachable))
        }
    }

    internal fun isNewsSubscription(productId: String): Boolean {
        // An entry must match both the id and the type "news"; the same id with another type does
        // not count.
        val affiliateMeta = settings.settings.newsIapSubscriptions

        // A missing news subscription list counts as not a news subscription.
        return affiliateMeta?.any { it.id == productId && it.type == "news" } == true
    }

    internal fun buildBackendPaymentString(purchase: Purchase, product: String): String {
        val orderId = purchase.orderId
        val packageName = purchase.packageName
        val purchaseToken = purchase.purchaseToken

        // Slash-joined fields. For example, product "p1", order "o1", package "pkg" and token "t"
        // give "p1/o1/orderhash_notusedanymore/pkg/t".
        val paymentString = "$product/$orderId/orderhash_notusedanymore/$packageName/$purchaseToken"

        Timber.i("Billing -> getPaymentStringForBackend: $paymentString")

        return paymentString
    }

    /* Helpers */

    private fun scheduleReconnect() {
        // Posts the attempt with the current delay, then doubles it. Retries wait 1 s, 2 s, 4 s
        // and so on up to 512 s on the tenth; from the eleventh on, 1 024 000 ms is capped to 900
        // 000 ms. Posts are never cancelled, so a setup failure and a disconnect each add their
        // own retry.
        Handler(Looper.getMainLooper()).postDelayed({ connectToPlayBillingService() }, retryDelayMillis)

        // Exponential backoff with cap
        retryDelayMillis = (retryDelayMillis * 2).coerceAtMost(15 * 60 * 1000L) // cap at 15 min
    }
}
