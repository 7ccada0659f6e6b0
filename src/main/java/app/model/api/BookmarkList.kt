package app.model.api

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a payload missing any key still decodes.
 */
@Serializable
data class BookmarkList(
    val id: String? = null,
    val changeTime: String? = null,
    val createTime: String? = null,
    val bookmarkItems: List<BookmarkItem>? = null
)
