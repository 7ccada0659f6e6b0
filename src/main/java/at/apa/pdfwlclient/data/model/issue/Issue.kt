/*
 * Models one issue as a Room table row: the primary-constructor fields are stored columns, while
 * the @Ignore fields live only in memory and are set by callers or the secondary constructor. The
 * secondary constructor starts an issue as not downloaded, not readable and not marked for
 * deletion, and attaches its sub issues, from which numberOfPages counts pages lazily.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.time.LocalDate
import java.util.Date

/**
 * This is the database version of the issue.
 *
 * Besides its [id] it persists information like
 * [isFullyDownloaded], [bytesOfAllZips], [isReadable], [saveDate].
 */
@Entity
data class Issue(
    @PrimaryKey var id: String,
    var bytesOfAllZips: Long?,
    var isFullyDownloaded: Boolean,
    var isReadable: Boolean,
    var saveDate: Date?,
    @ColumnInfo(name = "markedForDeletion") var isMarkedForDeletion: Boolean,
    var bezugsArt: String?,
    var banderoleUrl: String?,
    var statsId: String?,
    var width: Double?,
    var height: Double?,
    var newsItemCount: Int?,
    var pageCount: Int?,
) {

    /**
     * Kept in memory only and not stored; each new instance starts with false.
     */
    @Ignore
    var isActive = false

    constructor(
        issueId: String,
        bytesOfAllZips: Long?,
        subIssueList: List<SubIssue>,
    ) : this(
        issueId,
        bytesOfAllZips,
        false,
        false,
        null,
        false,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
    ) {
        // This runs after the primary constructor's property initializers, so the empty default of
        // subIssueList cannot overwrite this list.
        this.subIssueList = subIssueList
    }

    /** Cached sum of the pages of all sub issues; recomputed while it is not positive. */
    @Ignore
    var numberOfPages = 0
        get() {
            // A positive value is returned as it is, so later changes to subIssueList only show
            // after the field is set to zero or less.
            if (field > 0) {
                return field
            }

            field = 0
            for (issue: SubIssue in subIssueList) {
                // For example, sub issues with 12 and 8 pages give 20.
                field += issue.pageList.size
            }

            return field
        }

    @Ignore
    var visibilityDate: LocalDate? = null

    @Ignore
    var subIssueList: List<SubIssue> = listOf()

    override fun toString(): String {
        // Reading numberOfPages here computes and caches the page count as a side effect.
        return "Issue {" +
                "id='" + id + '\'' +
                ", bytesOfAllZips=" + bytesOfAllZips +
                ", isFullyDownloaded=" + isFullyDownloaded +
                ", isReadable=" + isReadable +
                ", saveDate=" + saveDate +
                ", banderoleUrl='" + banderoleUrl + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", numberOfPages=" + numberOfPages +
                ", markedForDeletion=" + isMarkedForDeletion +
                ", bezugsArt=" + bezugsArt +
                ", statsId=" + statsId +
                ", newsItemCount=" + newsItemCount +
                ", pageCount=" + pageCount +
                '}'
    }
}
