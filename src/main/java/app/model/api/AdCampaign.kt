/*
 * Holds one ad campaign record, which is encoded and decoded through AdCampaignSerializer.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = AdCampaignSerializer::class)
data class AdCampaign(
    val id: Int,
    val providerId: String,
    val contentTtl: Int = 0,
    val startDate: String,
    val endDate: String,
    val contentType: String
)
