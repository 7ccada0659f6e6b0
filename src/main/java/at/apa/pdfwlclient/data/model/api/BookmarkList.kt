/*
 * Serializable bookmark list with an id, change and create times, and items; every field defaults
 * to null, so any key may be missing.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class BookmarkList(
    val id: String? = null,
    val changeTime: String? = null,
    val createTime: String? = null,
    val bookmarkItems: List<BookmarkItem>? = null
)
