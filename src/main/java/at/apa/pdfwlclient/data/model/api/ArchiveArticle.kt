/*
 * Mutable serializable model of one archive search hit, joining the issue it appears in with the
 * news item's text, title, length, hit count and page.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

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
     * Left out of JSON in both directions, so a decoded article starts as false until the app sets
     * it.
     */
    @Transient
    var isFavorite = false
}
