package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * userName has no default, so decoding fails when externalId is absent.
 */
@Serializable
data class BookmarkListRegisterRequest(
    // The user name is sent under the key "externalId".
    @SerialName("externalId")
    val userName: String
)
