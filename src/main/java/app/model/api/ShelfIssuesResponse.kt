package app.model.api

import kotlinx.serialization.Serializable

/**
 * Uses ShelfIssuesResponseSerializer rather than a generated one, so field changes here need
 * matching changes there.
 */
@Serializable(with = ShelfIssuesResponseSerializer::class)
data class ShelfIssuesResponse(
    val shelfPage: ShelfPage? = null,
    val issueResponse: List<Any?>
)
