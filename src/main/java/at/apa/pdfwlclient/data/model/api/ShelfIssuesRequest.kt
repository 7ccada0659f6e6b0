package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Request body for the shelf issues request.
 *
 * @property page Page index. Defaults to 0.
 * @property size Page size. Defaults to 1.
 * @property criteria Optional criteria block.
 */
@Serializable
data class ShelfIssuesRequest(
    val page: Int = 0,
    val size: Int = 1,
    val criteria: ShelfIssuesRequestCriteria? = null,
)
