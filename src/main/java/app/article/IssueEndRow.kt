/*
 * Issue-end row identified only by sectionId: equality and hash both reduce to that one string.
 */
package app.article

class IssueEndRow(
    val sectionId: String
) : ListRow() {
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IssueEndRow) return false
        
        if (sectionId != other.sectionId) return false
        return true
    }

    override fun hashCode(): Int {
        return sectionId.hashCode()
    }

    override fun toString(): String {
        return "IssueEndRow(sectionId=$sectionId)"
    }
}
