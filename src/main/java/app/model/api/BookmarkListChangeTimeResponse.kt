/*
 * Carries one optional change time, null when absent.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = BookmarkListChangeTimeResponseSerializer::class)
data class BookmarkListChangeTimeResponse(
    val changeTime: String? = null
)
