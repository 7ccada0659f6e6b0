/*
 * Holds one bookmark row's columns as mutable fields, plus three view flags that start false. The
 * getters below only rename fields for the list row, so they always follow the fields.
 */
package app.push

/**
 * A bookmarked article as the app keeps it: a row of the Bookmark table (the constructor takes
 * its columns in table order; id is the news item's id, issueRessort the chapter title) plus what
 * the bookmarks list marks on it.
 */
class BookmarkItem(
    var id: String,
    var newsItemTitle: String? = null,
    var newsItemLead: String? = null,
    var issueId: String? = null,
    var issueTitle: String? = null,
    var issueDate: String? = null,
    var serverId: String? = null,
    var pageId: String? = null,
    var pageNumber: String? = null,
    var pageThumbnailUrl: String? = null,
    var issueRessort: String? = null,
    var addOnCount: Int? = null,
    var linkCount: Int? = null,
    var slideshowCount: Int? = null,
    var videoCount: Int? = null,
) {
    /** Whether the article's issue can be opened (its article tiles are there). */
    var available = false

    /**
     * Starts false; nothing in this class changes it.
     */
    var highlighted = false

    var isRead = false

    /**
     * Always the same value as id, read through the getter.
     */
    val articleId: String get() = id

    // What a row of the bookmarks list shows: headline, lead, issue date and the issue's title.
    val title: String? get() = newsItemTitle
    val subtitle: String? get() = newsItemLead
    val date: String? get() = issueDate
    val author: String? get() = issueTitle

    /**
     * Leaves out the lead, titles of the issue, page number, thumbnail and counts.
     */
    override fun toString(): String =
        "BookmarkItem(id=$id, newsItemTitle=$newsItemTitle, issueId=$issueId, issueDate=$issueDate, serverId=$serverId, pageId=$pageId)"
}
