/*
 * Purchase-check step for BillingManager that only reloads purchases through refreshPurchases.
 */
package app.billing

internal suspend fun BillingManager.purchaseCheck() {
    refreshPurchases()
}
