/*
 * Paging data for shelf results: the page number, the page size and whether a further page
 * follows.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * isHasNext maps to the JSON key hasNext.
 */
@Serializable
data class ShelfPage(
    val number: Int = 0,
    val size: Int = 0,
    @SerialName("hasNext") val isHasNext: Boolean = false
)
