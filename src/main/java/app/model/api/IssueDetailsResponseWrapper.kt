package app.model.api

import kotlinx.serialization.Serializable

/**
 * Only issue is required; missing isAuthorized decodes as false, and other fields as null.
 */
@Serializable(with = IssueDetailsResponseWrapperSerializer::class)
data class IssueDetailsResponseWrapper(
    val issue: IssueResponse,
    val isAuthorized: Boolean = false,
    val downloadUrls: List<String>? = null,
    val bezugsartInfo: BezugsartInfo? = null,
    val aboResultCode: String? = null,
    val aboCustomerErrorCode: String? = null,
    val aboErrorMessage: String? = null
)
