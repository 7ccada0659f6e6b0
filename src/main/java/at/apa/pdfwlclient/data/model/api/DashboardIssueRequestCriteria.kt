/*
 * Serializable dashboard issue query; isIncludeSubIssues maps to JSON key includeSubIssues, and
 * absent keys take defaults.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DashboardIssueRequestCriteria(
    val dateTo: String? = null,
    val queryMode: String? = null,
    val widgetConfigId: Int = 0,
    @SerialName("includeSubIssues")
    val isIncludeSubIssues: Boolean = false,
)
