/*
 * Spacer row keyed only by sectionId; equals and hashCode both use that single string.
 */
package app.article

class SpacerRow(
    val sectionId: String
) : ListRow() {
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpacerRow) return false
        
        if (sectionId != other.sectionId) return false
        return true
    }

    override fun hashCode(): Int {
        return sectionId.hashCode()
    }

    override fun toString(): String {
        return "SpacerRow(sectionId=$sectionId)"
    }
}
