/*
 * Serializable envelope around ClientSettings; only changeTime may be absent on decode, and it
 * then defaults to an empty string.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ClientSettingsWrapper(
        val applicationId: Int,
        val platform: String,
        val clientVersion: Int,
        val changeTime: String = "",
        val settings: ClientSettings
)
