/*
 * Holds one article-like record: its ids and links to an issue, owner, section and page, its
 * content as html, text, title and lead, sharing and mail fields, and a bookmark flag. equals and
 * hashCode use the nineteen constructor properties; tags and isHidden are left out. Many
 * properties are var, isBookmarked among them, so toggling a bookmark changes the hash. An
 * instance kept in a HashSet or as a HashMap key must be removed before such a change and added
 * again after it.
 */
package app.article2

class NewsItem(

    val id: String,
    var owningIssueId: String,
    var ownerId: String,

    val toolbartag: String?,
    val customKey: String?,

    val html: String?,
    val mail: String?,
    val text: String?,
    val title: String?,
    val sharinglink: String?,

    var pageNumber: String?,
    var lead: String?,
    val level: Int?,

    var directory: String?,

    var isBookmarked: Boolean,
    val textChars: Int?,

    var sectionId: String?,
    var pageId: String?,
    var isParsedFromSectionXml: Boolean?,

) {

    /**
     * Read-only list of AddOn values, replaced as a whole; not part of equality or toString.
     */
    var tags: List<AddOn> = emptyList()

    // section news are shown (not hidden) in the readers' lists; set by app/download/IssueContentParser, not stored
    var isHidden = false

    /**
     * Checks identity, then type, then each constructor property in declaration order; nullable
     * properties match when both sides are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsItem) return false

        if (id != other.id) return false
        if (owningIssueId != other.owningIssueId) return false
        if (ownerId != other.ownerId) return false
        if (toolbartag != other.toolbartag) return false
        if (customKey != other.customKey) return false
        if (html != other.html) return false
        if (mail != other.mail) return false
        if (text != other.text) return false
        if (title != other.title) return false
        if (sharinglink != other.sharinglink) return false
        if (pageNumber != other.pageNumber) return false
        if (lead != other.lead) return false
        if (level != other.level) return false
        if (directory != other.directory) return false
        // isBookmarked is compared, so two copies of the same article that differ only in bookmark
        // state are not equal.
        if (isBookmarked != other.isBookmarked) return false
        if (textChars != other.textChars) return false
        if (sectionId != other.sectionId) return false
        if (pageId != other.pageId) return false
        if (isParsedFromSectionXml != other.isParsedFromSectionXml) return false

        return true
    }

    /**
     * Uses the same nineteen properties as equals, each null adding 0 before the next multiply by
     * 31, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + owningIssueId.hashCode()
        result = 31 * result + ownerId.hashCode()
        result = 31 * result + (toolbartag?.hashCode() ?: 0)
        result = 31 * result + (customKey?.hashCode() ?: 0)
        result = 31 * result + (html?.hashCode() ?: 0)
        result = 31 * result + (mail?.hashCode() ?: 0)
        result = 31 * result + (text?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (sharinglink?.hashCode() ?: 0)
        result = 31 * result + (pageNumber?.hashCode() ?: 0)
        result = 31 * result + (lead?.hashCode() ?: 0)
        result = 31 * result + (level?.hashCode() ?: 0)
        result = 31 * result + (directory?.hashCode() ?: 0)
        result = 31 * result + isBookmarked.hashCode()
        result = 31 * result + (textChars?.hashCode() ?: 0)
        result = 31 * result + (sectionId?.hashCode() ?: 0)
        result = 31 * result + (pageId?.hashCode() ?: 0)
        result = 31 * result + (isParsedFromSectionXml?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints html and text in full, so the string can be as long as the article content itself.
     */
    override fun toString(): String {
        return "NewsItem(" +
                "id=" + id +
                ", owningIssueId=" + owningIssueId +
                ", ownerId=" + ownerId +
                ", toolbartag=" + toolbartag +
                ", customKey=" + customKey +
                ", html=" + html +
                ", mail=" + mail +
                ", text=" + text +
                ", title=" + title +
                ", sharinglink=" + sharinglink +
                ", pageNumber=" + pageNumber +
                ", lead=" + lead +
                ", level=" + level +
                ", directory=" + directory +
                ", isBookmarked=" + isBookmarked +
                ", textChars=" + textChars +
                ", sectionId=" + sectionId +
                ", pageId=" + pageId +
                ", isParsedFromSectionXml=" + isParsedFromSectionXml +
                ")"
    }

}
