/*
 * Describes one web link menu entry, where openInternal defaults to true and iconUrl to null.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = WebLinkMenuItemSerializer::class)
data class WebLinkMenuItem(
    val title: String,
    val url: String,
    val iconUrl: String? = null,
    val openInternal: Boolean = true
)
