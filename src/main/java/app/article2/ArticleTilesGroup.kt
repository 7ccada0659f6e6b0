/*
 * Describes a named, positioned group of article tiles whose equality and hash rest only on the
 * four constructor values.
 */
package app.article2

class ArticleTilesGroup(val name: String, val owningIssueId: String, val subIssueId: String,
val position: Int) {

    /**
     * Left out of equals, hashCode and toString, so groups with different tile lists still compare
     * equal. It is a read-only List, so changes come by assigning a new list.
     */
    var tiles: List<ArticleTilesItem?> = listOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArticleTilesGroup) return false

        if (name != other.name) return false
        if (owningIssueId != other.owningIssueId) return false
        if (subIssueId != other.subIssueId) return false
        if (position != other.position) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + owningIssueId.hashCode()
        result = 31 * result + subIssueId.hashCode()
        result = 31 * result + position.hashCode()
        return result
    }

    override fun toString(): String {
        return "ArticleTilesGroup(name=$name, owningIssueId=$owningIssueId, subIssueId=$subIssueId, position=$position)"
    }
}
