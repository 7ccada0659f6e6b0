/*
 * Serializable pair of optional jwt and url; missing fields decode as null.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ShareLink (
    val jwt: String? = null,
    val url: String? = null
)
