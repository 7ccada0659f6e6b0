/*
 * Id and type pair whose encoding is delegated to NewsIapSubscriptionSerializer.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = NewsIapSubscriptionSerializer::class)
data class NewsIapSubscription(
    val id: String,
    val type: String,
)
