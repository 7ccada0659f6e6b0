/*
 * Holds a link with a required url, an optional title and an optional icon, where openInternal
 * defaults to true and showInternalNavigation defaults to false; WebLinkSerializer handles its
 * format.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = WebLinkSerializer::class)
data class WebLink(
    val title: String? = null,
    val url: String,
    val iconUrl: String? = null,
    val openInternal: Boolean = true,
    val showInternalNavigation: Boolean = false
)
