/*
 * Serializable response holding an optional site URL and an enabled flag.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MesStatusResponse(
    val mesSiteUrl: String? = null,
    @SerialName("mesSiteEnabled")
    val isMesSiteEnabled: Boolean = false
)
