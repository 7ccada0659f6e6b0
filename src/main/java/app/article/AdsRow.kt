/*
 * Ad slot row for the list, compared by value over all four properties; equals and hashCode read
 * the same fields, so equal rows always hash alike.
 */
package app.article

/**
 * a row representing ads
 */
class AdsRow(
    val sectionId: String,
    val url: String,
    val showAdLabel: Boolean,
    val viewHeight: Int
) : ListRow() {
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdsRow) return false
        
        if (sectionId != other.sectionId) return false
        if (url != other.url) return false
        if (viewHeight != other.viewHeight) return false
        if (showAdLabel != other.showAdLabel) return false
        return true
    }

    override fun hashCode(): Int {
        var result = sectionId.hashCode()
        result = 31 * result + url.hashCode()
        // An Int is its own hash, so viewHeight is added as is; showAdLabel then adds 1231 when
        // true and 1237 when false.
        result = 31 * result + viewHeight
        result = 31 * result + showAdLabel.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdsRow(sectionId=$sectionId, url=$url, viewHeight=$viewHeight, showAdLabel=$showAdLabel)"
    }
}
