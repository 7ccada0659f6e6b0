/*
 * Serializable paging request that defaults to page 0, size 1 and no criteria.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class DashboardIssueRequest(
    val page: Int = 0,
    val size: Int = 1,
    val criteria: DashboardIssueRequestCriteria? = null,
)
