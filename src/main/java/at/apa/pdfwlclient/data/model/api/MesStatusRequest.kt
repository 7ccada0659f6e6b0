/*
 * Serializable request body carrying a single app key string.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class MesStatusRequest(
    val appKey: String
)
