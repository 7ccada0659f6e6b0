/*
 * Room entity for one page of an issue, keyed by id together with owningIssueId and linked to its
 * SubIssue through subIssueId and owningIssueId. The persisted columns hold page metadata and
 * download details. The @Ignore fields carry in-memory data that is never stored.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/**
 * Deleting a SubIssue row cascades to every page with the same subIssueId and owningIssueId. The
 * index on those child columns serves that lookup.
 */
@Entity(primaryKeys = ["id", "owningIssueId"],
    foreignKeys = [ForeignKey(
        entity = SubIssue::class,
        parentColumns = ["id", "owningIssueId"],
        childColumns = ["subIssueId", "owningIssueId"],
        onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["subIssueId", "owningIssueId"])])
data class Page (
    var id: String,
    var owningIssueId: String,
    var number: String?,
    var chapter: String?,
    var pageXml: String?,
    var isAdPage: Boolean?,
    var isDoublePage: Boolean?,
    var urlOfPageZip: String?,
    var bytesOfPageZip: Int,
    var thumbnail: String?,
    var width: Double?,
    var height: Double?,
    var pdf: String?,
    var popover: String?,
    var directory: String?,
    var isComplete: Boolean,
    var customKey: String?,
    var subIssueId: String,
){
    /**
     * Room neither writes nor reads these fields, so each loaded page starts with them at their
     * defaults.
     */
    @Ignore var isFullyLoadedInPDFReader: Boolean = false
    @Ignore var isMPSAdPage: Boolean = false
    @Ignore var mpsAdPageUrl: String? = null

    @Ignore var blockList: List<Block> = emptyList()
    @Ignore var newsItemList: List<NewsItem> = emptyList()

    /**
     * Room does not use this constructor. It builds a page with empty ids, null optional fields,
     * zero bytes and isComplete false, holding only the lists. A null list becomes empty.
     */
    @Ignore
    constructor(newsItemList: List<NewsItem>?,
                blockList: List<Block>?) : this("", "", null,
        null, null, null, null, null, 0, null, null, null, null, null, null, false, null,"") {
        this.blockList = blockList ?: emptyList()
        this.newsItemList = newsItemList ?: emptyList()
    }
}
