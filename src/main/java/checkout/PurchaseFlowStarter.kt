/*
 * Turns a product-details answer into a purchase. It adds the first subscription offer's token
 * when buying a subscription, builds BillingFlowParams for that single product and launches the
 * flow on the given activity. An empty answer ends the call, with a not-connected snackbar only
 * for service errors.
 */
package checkout

import androidx.fragment.app.FragmentActivity
import app.billing.BillingManager
import at.apa.pdfwlclient.R
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import app.util.showActivitySnackbarResource
import timber.log.Timber

/**
 * Receives the product details that BillingManager.launchPurchaseFlow asked for and launches the
 * Play purchase flow for the first product returned.
 */
class PurchaseFlowStarter(
    private val billingManager: BillingManager,
    private val isSubscription: Boolean,
    private val activity: FragmentActivity,
) : ProductDetailsResponseListener {

    /**
     * The snackbar is posted through runOnUiThread so that it is shown on the main thread,
     * whatever thread delivers this response.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>) {
        Timber.d("Billing -> onProductDetailsResponse ${billingManager.responseCodeToString(billingResult.responseCode)}, productDetailsList: $productDetailsList")
        // Only the first product returned by the query is bought.
        val productDetails = productDetailsList.firstOrNull()
        if (productDetails == null) {
            Timber.d("Billing -> No product found from query")
            // Only SERVICE_UNAVAILABLE and SERVICE_DISCONNECTED show a message; any other code
            // with an empty list, for example OK with no matching product, returns silently after
            // the log.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE ||
                billingResult.responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
            ) {
                activity.runOnUiThread { activity.showActivitySnackbarResource(R.string.billing_not_connected_message).show() }
            }
            return
        }
        Timber.d("Billing-> onProductDetailsResponse (isSubscription=$isSubscription): $productDetails")
        // setProductDetails takes the one-time offer's token itself; a subscription needs the
        // token of its first offer.
        val paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
        if (isSubscription) {
            val offerToken = productDetails.subscriptionOfferDetails?.firstOrNull()?.offerToken
            // A subscription with no offers, or whose first offer has no token, stops before
            // launching; one-time products never reach this check.
            if (offerToken == null) {
                Timber.i("Billing-> launchBillingFlow offerToken is empty.")
                return
            }
            paramsBuilder.setOfferToken(offerToken)
        }
        // The params carry exactly one ProductDetailsParams, so each launch covers one product.
        val flowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(paramsBuilder.build()))
            .build()
        // The launch result is only logged; the outcome arrives in BillingManager.onPurchasesUpdated.
        val launchResult = billingManager.billingClient.launchBillingFlow(activity, flowParams)
        Timber.d("Billing -> onProductDetailsResponse result ${billingManager.responseCodeToString(launchResult.responseCode)}")
    }
}
