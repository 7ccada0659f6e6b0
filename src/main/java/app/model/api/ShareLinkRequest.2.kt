package app.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ShareLinkRequest(
    val authType: String,
    val issueId: Int,
    val newsItemId: Int? = null,
    val pageId: Int? = null,
    val ttl: Int? = null,
    val issuer: String? = null
) {
    /**
     * Convenience form: authType is fixed to "URL", and pageId, ttl and issuer stay null.
     */
    constructor(issueId: Int, newsItemId: Int?) : this(
        "URL",
        issueId,
        newsItemId
    )
}
