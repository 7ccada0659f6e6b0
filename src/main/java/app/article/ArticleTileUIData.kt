/*
 * Display data for one article tile, with value equality over all six properties, so the row
 * classes can compare their tile lists element by element.
 */
package app.article

class ArticleTileUIData(
    val id: String,
    val issueId: String,
    val title: String,
    val lead: String,
    val imagePath: String?,
    val focusPoint: androidx.compose.ui.geometry.Offset?
) {
    /**
     * Equal only to another ArticleTileUIData whose six properties all match; two null imagePath
     * or focusPoint values count as equal, and != on these nullable fields handles null without
     * throwing.
     */
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArticleTileUIData) return false
        
        if (id != other.id) return false
        if (issueId != other.issueId) return false
        if (title != other.title) return false
        if (lead != other.lead) return false
        if (imagePath != other.imagePath) return false
        if (focusPoint != other.focusPoint) return false
        return true
    }

    /**
     * Standard 31-multiplier hash. A null imagePath or focusPoint contributes 0.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + issueId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + lead.hashCode()
        result = 31 * result + (imagePath?.hashCode() ?: 0)
        result = 31 * result + (focusPoint?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ArticleTileUIData(id=$id, issueId=$issueId, title=$title, lead=$lead, imagePath=$imagePath, focusPoint=$focusPoint)"
    }
}
