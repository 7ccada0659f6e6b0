/*
 * Configuration value holding an offer identifier and base URL; enabled and provider stay outside
 * equals and copy.
 */
package stats

data class OewaConfig(
    val offerIdentifier: String,
    val baseUrl: String,
) {
    var enabled: Boolean = false
    val provider: AnalyticsProvider = AnalyticsProvider.Firebase
}
