/*
 * Holds one page of shelf issues: the issues come from the JSON key content, and paging data comes
 * from page.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if content is absent, since it has no default; page stays null when missing.
 */
@Serializable
data class ShelfIssuesResponse(
    @SerialName("page") val shelfPage: ShelfPage? = null,
    @SerialName("content") val issueResponse: List<IssueResponse>
)
