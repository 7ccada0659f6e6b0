/*
 * Carries a bookmark list's change time as a string, null when the JSON omits it.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class BookmarkListChangeTimeResponse (
    val changeTime : String? = null
)
