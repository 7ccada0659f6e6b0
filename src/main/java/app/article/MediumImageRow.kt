/*
 * Row of medium-image tiles for a section, compared by value; the list hash depends on order, so
 * [a, b] and [b, a] give different hashes and the rows are unequal.
 */
package app.article

class MediumImageRow(
    val sectionId: String,
    val articleTiles: List<ArticleTileUIData>
) : ListRow() {
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediumImageRow) return false
        
        if (sectionId != other.sectionId) return false
        if (articleTiles != other.articleTiles) return false
        return true
    }

    override fun hashCode(): Int {
        var result = sectionId.hashCode()
        result = 31 * result + articleTiles.hashCode()
        return result
    }

    override fun toString(): String {
        return "MediumImageRow(sectionId=$sectionId, articleTiles=$articleTiles)"
    }
}
