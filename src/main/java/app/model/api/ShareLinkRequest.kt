/*
 * Holds serializable share-link parameters where only authType and issueId have no defaults.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ShareLinkRequest(
    val authType: String,
    val issueId: Int,
    val newsItemId: Int? = null,
    val pageId: Int? = null,
    val ttl: Int? = null,
    val issuer: String? = null,
) {
    /**
     * Fills authType with "URL" and leaves pageId, ttl and issuer null.
     */
    constructor(issueId: Int, newsItemId: Int?) : this(
        "URL",
        issueId,
        newsItemId
    )
}
