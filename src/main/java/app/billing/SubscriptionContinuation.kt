/*
 * Passes the given product IDs, with the current productType, to processPurchases.
 */
package app.billing

internal suspend fun BillingManager.subscriptionCheck(productIds: List<String>) {
    val type = productType
    processPurchases(productIds, type)
}
