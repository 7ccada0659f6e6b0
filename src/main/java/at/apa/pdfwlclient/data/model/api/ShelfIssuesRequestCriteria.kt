/*
 * Criteria for a shelf issues request; each field has a default, so callers set only what they
 * need.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * isIncludeSubIssues maps to the JSON key includeSubIssues.
 */
@Serializable
data class ShelfIssuesRequestCriteria(
    val calvitraRowConfigId: Int = 0,
    val dateTo: String? = null,
    @SerialName("includeSubIssues") val isIncludeSubIssues: Boolean = false
)
