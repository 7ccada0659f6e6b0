/*
 * Section chip data; this data class writes its own equals and hashCode, which replace the
 * generated ones but compare the same four properties, while toString and copy stay generated.
 */
package app.article

data class ArticleTilesSectionChip(
    val id: String,
    val title: String,
    val isPinned: Boolean = false,
    val firstPageId: String? = null
) {
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArticleTilesSectionChip) return false

        if (id != other.id) return false
        if (title != other.title) return false
        // Because of the defaults, two chips built from id and title alone are equal when those
        // two strings match.
        if (isPinned != other.isPinned) return false
        if (firstPageId != other.firstPageId) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + isPinned.hashCode()
        result = 31 * result + (firstPageId?.hashCode() ?: 0)
        return result
    }
}
