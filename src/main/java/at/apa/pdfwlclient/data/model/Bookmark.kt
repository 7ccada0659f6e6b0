/*
 * Room entity storing one bookmarked news item, keyed by newsItemId. newsItemName and newsItemLead
 * have no default, and every other column defaults to null.
 */
package at.apa.pdfwlclient.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
class Bookmark(
    @PrimaryKey
    var newsItemId: String,
    var newsItemName: String?,
    var newsItemLead: String?,
    var issueId: String? = null,
    var issueTitle: String? = null,
    var issueDate: String? = null,
    var serverId: String? = null,
    var pageId: String? = null,
    var pageNumber: String? = null,
    var pageThumbnailUrl: String? = null,
    var chapterTitle: String? = null,
    var addonCount: Int? = null,
    var addonLinkCount: Int? = null,
    var addonSlideshowCount: Int? = null,
    var addonVideoCount: Int? = null,
) {
    @Ignore
    var isFirstBookmarkInChapter = false

    @Ignore
    var checkedForDeletion = false

    @Ignore
    var isReadable = false

}
