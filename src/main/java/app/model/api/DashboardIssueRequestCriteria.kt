package app.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The criteria of a dashboard issue request (DashboardIssueRequest.criteria), the same JSON as
 * at.apa.pdfwlclient.data.model.api.DashboardIssueRequestCriteria: isIncludeSubIssues goes on the
 * wire as includeSubIssues.
 */
@Serializable
data class DashboardIssueRequestCriteria(
    val dateTo: String? = null,
    val queryMode: String? = null,
    val widgetConfigId: Int = 0,
    @SerialName("includeSubIssues")
    val isIncludeSubIssues: Boolean = false,
)
