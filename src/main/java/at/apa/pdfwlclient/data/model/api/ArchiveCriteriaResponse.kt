/*
 * Decodes an archive search response with kotlinx.serialization, renaming the JSON keys "page" and
 * "content" onto nullable properties.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a response that omits any of these keys still decodes.
 */
@Serializable
data class ArchiveCriteriaResponse(
    @SerialName("page")
    var archivePage: ArchivePage? = null,
    @SerialName("psSearchId")
    var psSearchId: String? = null,
    @SerialName("content")
    var archiveArticleList: List<ArchiveArticle>? = null
)
