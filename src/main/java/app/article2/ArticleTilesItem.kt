/*
 * Holds one tile's content counts for a news item, with equality, hashing and text form over all
 * nine constructor properties.
 */
package app.article2

class ArticleTilesItem(val newsItemId: String, val owningIssueId: String, val name: String,
val textChars: Int?, val hasTitle: Boolean?, val imageCount: Int?,
val videoCount: Int?, val webLinkCount: Int?, val position: Int) {

    /**
     * A null count differs from 0: textChars null never equals textChars 0, because the nullable
     * comparison only matches null with null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArticleTilesItem) return false

        if (newsItemId != other.newsItemId) return false
        if (owningIssueId != other.owningIssueId) return false
        if (name != other.name) return false
        if (textChars != other.textChars) return false
        if (hasTitle != other.hasTitle) return false
        if (imageCount != other.imageCount) return false
        if (videoCount != other.videoCount) return false
        if (webLinkCount != other.webLinkCount) return false
        if (position != other.position) return false

        return true
    }

    /**
     * Nullable fields add 0 when null, and Int 0 also hashes to 0, so items differing only by null
     * versus 0 counts share a hash yet still compare unequal. hasTitle adds 1231 for true, 1237
     * for false and 0 for null.
     */
    override fun hashCode(): Int {
        var result = newsItemId.hashCode()
        result = 31 * result + owningIssueId.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + (textChars?.hashCode() ?: 0)
        result = 31 * result + (hasTitle?.hashCode() ?: 0)
        result = 31 * result + (imageCount?.hashCode() ?: 0)
        result = 31 * result + (videoCount?.hashCode() ?: 0)
        result = 31 * result + (webLinkCount?.hashCode() ?: 0)
        result = 31 * result + position.hashCode()
        return result
    }

    override fun toString(): String {
        return "ArticleTilesItem(newsItemId=$newsItemId, owningIssueId=$owningIssueId, name=$name, textChars=$textChars, hasTitle=$hasTitle, imageCount=$imageCount, videoCount=$videoCount, webLinkCount=$webLinkCount, position=$position)"
    }
}
