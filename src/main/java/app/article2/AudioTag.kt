/*
 * Holds one page-like record of an issue: its ids (id, owningIssueId, subIssueId), optional
 * layout, file and zip fields, a completion flag, and in-memory lists and flags that are set after
 * construction. equals and hashCode use only the eighteen constructor properties, so two instances
 * with different blocks, links, news items or flags still compare equal. owningIssueId, subIssueId
 * and isComplete are var and take part in both methods. Changing them while the object is a
 * HashMap key or a HashSet element leaves it in the wrong hash bucket.
 */
package app.article2

class AudioTag(
    val id: String,
    var owningIssueId: String,

    val number: String?,
    val chapter: String?,
    val pageXml: String?,
    val isAdPage: Boolean?,
    val isDoublePage: Boolean?,
    val urlOfPageZip: String?,
    val bytesOfPageZip: Int,
    val thumbnail: String?,
    val width: Double?,
    val height: Double?,
    val pdf: String?,
    val popover: String?,
    val directory: String?,
    var isComplete: Boolean,
    val customKey: String?,

    var subIssueId: String
) {
    /**
     * This and the other body properties start empty or false and are not part of equals, hashCode
     * or toString.
     */
    var isHighlighted = false
    /** The reader's flags: the page's blocks and news items are loaded from the database; it opens the issue. */
    var isFullyLoaded = false
    var isFirstPage = false
    var isLocked = false
    /**
     * links uses the same element type as blocks; both are read-only lists, so they are changed by
     * assigning a new list.
     */
    var links = emptyList<Block>()
    var newsItems = emptyList<NewsItem>()
    // the page's blocks (areas), filled by the page XML parser (app/download/IssueContentParser)
    var blocks = emptyList<Block>()
    var children = emptyList<String>()

    /**
     * Checks identity, then type, then each constructor property in declaration order, returning
     * false at the first mismatch; nullable fields match when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioTag) return false

        if (id != other.id) return false
        if (owningIssueId != other.owningIssueId) return false
        if (number != other.number) return false
        if (chapter != other.chapter) return false
        if (pageXml != other.pageXml) return false
        if (isAdPage != other.isAdPage) return false
        if (isDoublePage != other.isDoublePage) return false
        if (urlOfPageZip != other.urlOfPageZip) return false
        if (bytesOfPageZip != other.bytesOfPageZip) return false
        if (thumbnail != other.thumbnail) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (pdf != other.pdf) return false
        if (popover != other.popover) return false
        if (directory != other.directory) return false
        if (isComplete != other.isComplete) return false
        if (customKey != other.customKey) return false
        if (subIssueId != other.subIssueId) return false

        return true
    }

    /**
     * Folds the same properties as equals with the usual multiply-by-31 step; a null field adds 0,
     * and bytesOfPageZip is added as is because an Int is its own hash.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + owningIssueId.hashCode()
        result = 31 * result + (number?.hashCode() ?: 0)
        result = 31 * result + (chapter?.hashCode() ?: 0)
        result = 31 * result + (pageXml?.hashCode() ?: 0)
        result = 31 * result + (isAdPage?.hashCode() ?: 0)
        result = 31 * result + (isDoublePage?.hashCode() ?: 0)
        result = 31 * result + (urlOfPageZip?.hashCode() ?: 0)
        result = 31 * result + bytesOfPageZip
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + (width?.hashCode() ?: 0)
        result = 31 * result + (height?.hashCode() ?: 0)
        result = 31 * result + (pdf?.hashCode() ?: 0)
        result = 31 * result + (popover?.hashCode() ?: 0)
        result = 31 * result + (directory?.hashCode() ?: 0)
        result = 31 * result + isComplete.hashCode()
        result = 31 * result + (customKey?.hashCode() ?: 0)
        result = 31 * result + subIssueId.hashCode()
        return result
    }

    /**
     * Prints every constructor property under the label Page, including the full pageXml, and none
     * of the body lists.
     */
    override fun toString(): String {
        return "Page(" +
                "id=" + id +
                ", owningIssueId=" + owningIssueId +
                ", number=" + number +
                ", chapter=" + chapter +
                ", pageXml=" + pageXml +
                ", isAdPage=" + isAdPage +
                ", isDoublePage=" + isDoublePage +
                ", urlOfPageZip=" + urlOfPageZip +
                ", bytesOfPageZip=" + bytesOfPageZip +
                ", thumbnail=" + thumbnail +
                ", width=" + width +
                ", height=" + height +
                ", pdf=" + pdf +
                ", popover=" + popover +
                ", directory=" + directory +
                ", isComplete=" + isComplete +
                ", customKey=" + customKey +
                ", subIssueId=" + subIssueId +
                ")"
    }
}
