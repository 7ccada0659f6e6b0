/*
 * Holds one row's configuration with nullable constructor values, plus two mutable body properties
 * that CalvitraRowConfigSerializer fills after construction.
 */
package app.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable(with = CalvitraRowConfigSerializer::class)
public data class CalvitraRowConfig(
    @SerialName("id") val categoryId: Int?,
    val key: String?,
    val order: Int?,
    val pageSize: Int?,
    val title: String?,
    val showAllLabel: String?,
    val showAll: Boolean?
) {
    /**
     * Because it is declared in the body, data-class equals, hashCode, toString and copy ignore
     * both this and shelfIssuesResponse.
     */
    var snappedToPosition: Int = 0

    var shelfIssuesResponse: ShelfIssuesResponse? = null
}
