package app.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One hit of an archive search (ArchiveCriteriaResponse.archiveArticleList, JSON "content"), the
 * same JSON as at.apa.pdfwlclient.data.model.api.ArchiveArticle. Keys absent from the JSON keep
 * these defaults.
 */
@Serializable
class ArchiveArticle {
    var issueId: Int = 0

    var issueDate: String? = null

    var issueMutation: String? = null

    var firstPageThumbUrl: String? = null

    var issuePurchased: Boolean = false

    var issueTitle: String? = null

    var mutationFlags: List<String>? = null

    var newsItemHitCount: Int = 0

    var newsItemId: Int = 0

    var newsItemLength: Int = 0

    var newsItemText: String? = null

    var newsItemTitle: String? = null

    var pageId: Int = 0

    /**
     * Local state, not part of the JSON: false after decoding until set.
     */
    @Transient
    var isFavorite = false
}
