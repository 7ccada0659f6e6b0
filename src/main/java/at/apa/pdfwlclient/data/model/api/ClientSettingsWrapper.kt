/*
 * Serializable wrapper pairing ClientSettings with application id, platform and client version;
 * changeTime alone has a default, so only it may be missing.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ClientSettingsWrapper(
    val applicationId: Int,
    val platform: String,
    val clientVersion: Int,
    val changeTime: String = "",
    val settings: ClientSettings
)
