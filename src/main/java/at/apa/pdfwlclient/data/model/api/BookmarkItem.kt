/*
 * Holds one bookmarked news item as a kotlinx-serializable record, with optional issue, page and
 * media-count details.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Fields without defaults must be present when decoding: id may be null but must appear, and
 * newsItemId must be a non-null integer.
 */
@Serializable
data class BookmarkItem(
    val id: String?,
    val issueDate: String? = null,
    val issueId: Int? = null,
    val issueRessort: String? = null,
    val issueTitle: String? = null,
    val linkCount: Int? = null,
    val newsItemId: Int,
    val newsItemLead: String? = null,
    val newsItemTitle: String? = null,
    val pageId: Int? = null,
    val slideshowCount: Int? = null,
    val videoCount: Int? = null
)
