/*
 * Request body carrying the user name, encoded under the field name "externalId".
 */
package app.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("at.apa.pdfwlclient.data.model.api.BookmarkListRegisterRequest")
data class BookmarkListRegisterRequest(
    @SerialName("externalId")
    val userName: String,
)
