/*
 * Deserialized issue-details reply: the issue is required, while the authorization flag, download
 * URLs, bezugsartInfo and the abo result or error fields are all optional.
 */
package at.apa.pdfwlclient.data.model.api

import app.model.api.BezugsartInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IssueDetailsResponseWrapper(
    val issue: IssueResponse,
    @SerialName("authorized")
    val isAuthorized: Boolean = false,
    val downloadUrls: List<String>? = null,
    val bezugsartInfo: BezugsartInfo? = null,
    val aboResultCode: String? = null,
    val aboCustomerErrorCode: String? = null,
    val aboErrorMessage: String? = null
)
