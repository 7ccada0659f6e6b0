package app.article

/**
 * UI model for one article tile. Equality covers all six fields.
 */
class ArticleTileUIData(
    val id: String,
    val issueId: String,
    val title: String,
    val lead: String,
    val imagePath: String?,
    val focusPoint: m0.b_2?
) {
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
     * Standard 31-multiplier hash. A null imagePath or focusPoint contributes 0. For focusPoint
     * only its field a goes into the hash, while equals compares the whole object.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + issueId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + lead.hashCode()
        result = 31 * result + (imagePath?.hashCode() ?: 0)
        result = 31 * result + (focusPoint?.a?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ArticleTileUIData(id=$id, issueId=$issueId, title=$title, lead=$lead, imagePath=$imagePath, focusPoint=$focusPoint)"
    }
}
