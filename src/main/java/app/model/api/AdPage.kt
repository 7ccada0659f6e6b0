/*
 * Serializable record of an ad placed at a page position, with optional stats id.
 */
package app.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("at.apa.pdfwlclient.data.model.api.AdPage")
data class AdPage(
    val pos: Int,
    val campaignId: Int,
    val statsId: String?,
    val url: String,
)
