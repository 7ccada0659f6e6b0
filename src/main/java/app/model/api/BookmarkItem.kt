/*
 * Describes one bookmarked news item and its place in an issue. Only newsItemId is non-null, and
 * id, though nullable, has no default, so callers must pass it.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = BookmarkItemSerializer::class)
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
