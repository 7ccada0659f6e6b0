/*
 * Request for a page of dashboard issues, defaulting to page 0 and size 1 with optional criteria;
 * its wire form comes from DashboardIssueRequestSerializer.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = DashboardIssueRequestSerializer::class)
class DashboardIssueRequest(val page: Int = 0, val size: Int = 1, val criteria: DashboardIssueRequestCriteria? = null) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DashboardIssueRequest) return false

        if (page != other.page) return false
        if (size != other.size) return false
        if (criteria != other.criteria) return false

        return true
    }

    /**
     * Null criteria adds 0, so the default request hashes to 31: 0, then 31*0+1 = 1, then 31*1+0.
     */
    override fun hashCode(): Int {
        var result = page.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + (criteria?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "DashboardIssueRequest(page=$page, size=$size, criteria=$criteria)"
    }
}
