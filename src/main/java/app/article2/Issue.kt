/*
 * Holds one issue's download state, size, display and statistics metadata, plus its SubIssue list,
 * and counts pages across those sub-issues. numberOfPages() sums the pages lists of subIssues and
 * keeps the total in a private cache. subIssues and their pages should therefore be filled before
 * the first call, because once a positive total is cached, later changes to them are not seen.
 * equals and hashCode cover the sixteen constructor properties only, leaving out isFavorite,
 * issueDate, subIssues and the cache.
 */
package app.article2

import java.time.LocalDate
import java.util.Date

class Issue(
    val id: String,
    val bytesOfAllZips: Long?,
    var isFullyDownloaded: Boolean,
    var isReadable: Boolean,
    var saveDate: Date?,
    val markedForDeletion: Boolean,
    var bezugsArt: String?,
    var banderoleUrl: String?,
    var statsId: String?,
    var width: Double?,
    var height: Double?,
    var newsItemCount: Int?,
    var pageCount: Int?,
    var hasArticleTiles: Boolean?,
    var logoUrl: String?,
    var issueInfo: List<String>?

) {

    private var cachedNumberOfPages = 0
    /**
     * Returns the cached page total if it is positive and otherwise recounts. For sub-issues with
     * 12 and 4 pages it stores and returns 16, and keeps returning 16 even if subIssues later
     * changes. With no sub-issues, or only empty page lists, the total is 0, so every call
     * recounts.
     */
    fun numberOfPages(): Int {
        if (cachedNumberOfPages <= 0) {
            cachedNumberOfPages = 0
            for (subIssue in subIssues) {
                cachedNumberOfPages += subIssue.pages.size
            }
        }
        return cachedNumberOfPages
    }

    // local variables within app
    var isFavorite = false

    var issueDate: LocalDate? = null

    /**
     * Read only by numberOfPages here; replacing it does not clear a cached positive page count.
     */
    var subIssues: List<SubIssue> = emptyList()

    /**
     * Compares every constructor property in order, stopping at the first difference; several are
     * var, so an Issue's equality and hash change when those fields are updated.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Issue) return false

        if (id != other.id) return false
        if (bytesOfAllZips != other.bytesOfAllZips) return false
        if (isFullyDownloaded != other.isFullyDownloaded) return false
        if (isReadable != other.isReadable) return false
        // Date equality compares the stored millisecond instant.
        if (saveDate != other.saveDate) return false
        if (markedForDeletion != other.markedForDeletion) return false
        if (bezugsArt != other.bezugsArt) return false
        if (banderoleUrl != other.banderoleUrl) return false
        if (statsId != other.statsId) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (newsItemCount != other.newsItemCount) return false
        if (pageCount != other.pageCount) return false
        if (hasArticleTiles != other.hasArticleTiles) return false
        if (logoUrl != other.logoUrl) return false
        // List equality compares the issueInfo strings in order.
        if (issueInfo != other.issueInfo) return false

        return true
    }


    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (bytesOfAllZips?.hashCode() ?: 0)
        result = 31 * result + isFullyDownloaded.hashCode()
        result = 31 * result + isReadable.hashCode()
        result = 31 * result + (saveDate?.hashCode() ?: 0)
        result = 31 * result + markedForDeletion.hashCode()
        result = 31 * result + (bezugsArt?.hashCode() ?: 0)
        result = 31 * result + (banderoleUrl?.hashCode() ?: 0)
        result = 31 * result + (statsId?.hashCode() ?: 0)
        result = 31 * result + (width?.hashCode() ?: 0)
        result = 31 * result + (height?.hashCode() ?: 0)
        result = 31 * result + (newsItemCount?.hashCode() ?: 0)
        result = 31 * result + (pageCount?.hashCode() ?: 0)
        result = 31 * result + (hasArticleTiles?.hashCode() ?: 0)
        result = 31 * result + (logoUrl?.hashCode() ?: 0)
        // List hashCode depends on element order, matching the ordered comparison in equals.
        result = 31 * result + (issueInfo?.hashCode() ?: 0)
        return result
    }

    /**
     * Calling numberOfPages() here fills the page cache as a side effect. issueInfo is left out of
     * the output.
     */
    override fun toString(): String {
        return "Issue {" +
                "id='" + id + '\'' +
                ", bytesOfAllZips=" + bytesOfAllZips +
                ", isFullyDownloaded=" + isFullyDownloaded +
                ", isReadable=" + isReadable +
                ", saveDate=" + saveDate +
                ", banderoleUrl='" + banderoleUrl + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", numberOfPages=" + numberOfPages() +
                ", markedForDeletion=" + markedForDeletion +
                ", bezugsArt=" + bezugsArt +
                ", statsId=" + statsId +
                ", newsItemCount=" + newsItemCount +
                ", pageCount=" + pageCount +
                ", logoUrl=" + logoUrl +
                ", hasArticleTiles=" + hasArticleTiles + '}'
    }

}
