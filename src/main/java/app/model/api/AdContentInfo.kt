/*
 * Bundles a list of ad campaigns with two lists of ad pages.
 */
package app.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("at.apa.pdfwlclient.data.model.api.AdContentInfo")
data class AdContentInfo(
    val campaigns: List<AdCampaign>,
    @SerialName("adPages") val pages: List<AdPage>,
    @SerialName("adRessorts") val ressorts: List<AdPage> = emptyList(),
)
