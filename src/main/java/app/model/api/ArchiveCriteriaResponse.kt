package app.model.api

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so a response may leave any of them out.
 */
@Serializable(with = ArchiveCriteriaResponseSerializer::class)
data class ArchiveCriteriaResponse(
    var archivePage: ArchivePage? = null,
    var psSearchId: String? = null,
    var archiveArticleList: List<Any>? = null
)
