package v6

import at.apa.pdfwlclient.ui.settings.PreferenceFragment
import timber.log.Timber

/**
 * Shows the subscription category only while the billing query returns at least one subscription.
 */
suspend fun PreferenceFragment.updateSubscriptionCategory() {
    // Suspends until the billing query completes.
    val purchases = this.mStorageHelper.queryPurchasesSubs()
    val subscriptions = purchases.purchasesList
    Timber.d("preferences: Billing queryPurchasedSubscriptions: ${subscriptions.size}")
    // The subscription category is only shown while subscriptions exist
    this.categorySubscription.isVisible = subscriptions.isNotEmpty()
}
