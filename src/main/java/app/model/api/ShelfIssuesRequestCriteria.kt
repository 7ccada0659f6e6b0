/*
 * Shelf query criteria; omitted values default to row config 0, no dateTo and no sub-issues.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = ShelfIssuesRequestCriteriaSerializer::class)
data class ShelfIssuesRequestCriteria(
    val calvitraRowConfigId: Int = 0,
    val dateTo: String? = null,
    val isIncludeSubIssues: Boolean = false
)
