/*
 * Holds one section-like record (toString labels it Section) tied to an issue and sub-issue by id,
 * with its section XML, zip location and size, and in-memory lists of its pages and news items.
 * equals and hashCode use only the nine constructor properties, so the pages and newsItems lists
 * never affect equality. owningIssueId, isComplete and subIssueId are var and do affect it.
 */
package app.article2

class IssueDetail(

    val id: String,
    var owningIssueId: String,
    val title: String?,
    val sectionXml: String?,
    val urlOfSectionZip: String?,
    val bytesOfSectionZip: Int,
    val directory: String?,
    var isComplete: Boolean?,

    var subIssueId: String,

    ) {
    /**
     * Both lists start empty and are read-only, so they are changed by assigning a new list.
     */
    var pages = emptyList<AudioTag>()
    var newsItems = emptyList<NewsItem>()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssueDetail) return false

        if (id != other.id) return false
        if (owningIssueId != other.owningIssueId) return false
        if (title != other.title) return false
        if (sectionXml != other.sectionXml) return false
        if (urlOfSectionZip != other.urlOfSectionZip) return false
        if (bytesOfSectionZip != other.bytesOfSectionZip) return false
        if (directory != other.directory) return false
        // isComplete is nullable, so null is a state of its own: it equals only null and hashes to
        // 0, unlike false.
        if (isComplete != other.isComplete) return false
        if (subIssueId != other.subIssueId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + owningIssueId.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (sectionXml?.hashCode() ?: 0)
        result = 31 * result + (urlOfSectionZip?.hashCode() ?: 0)
        // bytesOfSectionZip is a non-null Int and is added directly as its own hash.
        result = 31 * result + bytesOfSectionZip
        result = 31 * result + (directory?.hashCode() ?: 0)
        result = 31 * result + (isComplete?.hashCode() ?: 0)
        result = 31 * result + subIssueId.hashCode()
        return result
    }

    override fun toString(): String {
        return "Section(" +
                "id=" + id +
                ", owningIssueId=" + owningIssueId +
                ", title=" + title +
                ", sectionXml=" + sectionXml +
                ", urlOfSectionZip=" + urlOfSectionZip +
                ", bytesOfSectionZip=" + bytesOfSectionZip +
                ", directory=" + directory +
                ", isComplete=" + isComplete +
                ", subIssueId=" + subIssueId +
                ")"
    }

}
