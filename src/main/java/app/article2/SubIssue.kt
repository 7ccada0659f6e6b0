/*
 * Holds one sub-issue of an issue: its ids, naming, content type, size, date and paths, plus
 * in-memory lists of its pages, sections, articles and article tile groups. getTitle picks a
 * display title from the two names. equals and hashCode use the eleven constructor properties
 * only, so filling or replacing the lists never changes equality.
 */
package app.article2

import java.time.LocalDate

class SubIssue(
    val id: String,
    val owningIssueId: String,
    val directory: String?,
    val issueName: String?,
    var mutationName: String?, // shown on ui
    var mutationShortcut: String?, // abbreviation of name
    var contentType: String?,
    val bytesOfAllZips: Long?,
    var issueDate: LocalDate?,
    var thumbnailUrl: String?,
    var pathOfIssueXml: String?,
) {
    /**
     * Returns issueName when it is neither null nor empty, otherwise mutationName, which may
     * itself be null. For issueName null and mutationName "B" the result is "B"; for issueName "A"
     * it is "A".
     */
    fun getTitle(): String? {
        val issueName = issueName ?: ""
        return issueName.ifEmpty { mutationName }
    }

    /**
     * Issue.numberOfPages sums the sizes of these lists, so set them before that count is first
     * cached.
     */
    var pages = emptyList<AudioTag>()
    var sections = emptyList<IssueDetail>()
    var articles = emptyList<NewsItem>()
    // the article tile groups of articleTiles_<id>.xml (app/download/IssueContentParser)
    var articleTiles = emptyList<ArticleTilesGroup>()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubIssue) return false

        if (id != other.id) return false
        if (owningIssueId != other.owningIssueId) return false
        if (directory != other.directory) return false
        if (issueName != other.issueName) return false
        if (mutationName != other.mutationName) return false
        if (mutationShortcut != other.mutationShortcut) return false
        if (contentType != other.contentType) return false
        if (bytesOfAllZips != other.bytesOfAllZips) return false
        // LocalDate is compared by calendar value.
        if (issueDate != other.issueDate) return false
        if (thumbnailUrl != other.thumbnailUrl) return false
        if (pathOfIssueXml != other.pathOfIssueXml) return false

        return true
    }

    /**
     * Mirrors equals field for field; a null property adds 0 before the next multiply by 31.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + owningIssueId.hashCode()
        result = 31 * result + (directory?.hashCode() ?: 0)
        result = 31 * result + (issueName?.hashCode() ?: 0)
        result = 31 * result + (mutationName?.hashCode() ?: 0)
        result = 31 * result + (mutationShortcut?.hashCode() ?: 0)
        result = 31 * result + (contentType?.hashCode() ?: 0)
        result = 31 * result + (bytesOfAllZips?.hashCode() ?: 0)
        result = 31 * result + (issueDate?.hashCode() ?: 0)
        result = 31 * result + (thumbnailUrl?.hashCode() ?: 0)
        result = 31 * result + (pathOfIssueXml?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the constructor properties only; the four lists are left out.
     */
    override fun toString(): String {
        return "SubIssue(" +
                "id=" + id +
                ", owningIssueId=" + owningIssueId +
                ", directory=" + directory +
                ", issueName=" + issueName +
                ", mutationName=" + mutationName +
                ", mutationShortcut=" + mutationShortcut +
                ", contentType=" + contentType +
                ", bytesOfAllZips=" + bytesOfAllZips +
                ", issueDate=" + issueDate +
                ", thumbnailUrl=" + thumbnailUrl +
                ", pathOfIssueXml=" + pathOfIssueXml +
                ")"
    }
}
