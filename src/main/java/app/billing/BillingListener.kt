/*
 * The billing manager calls these to report a purchase flow's outcome to the screen that started
 * it.
 */
package app.billing

/** The screen that started a purchase flow: BillingManager reports the flow's outcome to it. */
interface BillingListener {
    /** The purchase was verified: open the issue it was bought for. */
    fun triggerIssueOpening(issueId: String, newsItemId: String?)

    fun onBillingError(errorMessage: String)
}
