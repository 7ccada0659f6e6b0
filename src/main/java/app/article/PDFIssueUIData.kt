/*
 * Display data for one PDF sub-issue thumbnail, compared by value over its four properties.
 */
package app.article

class PDFIssueUIData(
    val issueName: String,
    val pageId: String,
    val thumbnailPath: String,
    val thumbnailAspectRatio: Float
) {
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PDFIssueUIData) return false
        
        if (issueName != other.issueName) return false
        if (pageId != other.pageId) return false
        if (thumbnailPath != other.thumbnailPath) return false
        // compareTo is used instead of == on the Float, so NaN equals NaN and 0.0f differs from
        // -0.0f; this matches Float.hashCode, which hashes the bit pattern, so equal objects keep
        // equal hashes.
        if (thumbnailAspectRatio.compareTo(other.thumbnailAspectRatio) != 0) return false
        return true
    }

    override fun hashCode(): Int {
        var result = issueName.hashCode()
        result = 31 * result + pageId.hashCode()
        result = 31 * result + thumbnailPath.hashCode()
        result = 31 * result + thumbnailAspectRatio.hashCode()
        return result
    }

    override fun toString(): String {
        return "PDFIssueUIData(issueName=$issueName, pageId=$pageId, thumbnailPath=$thumbnailPath, thumbnailAspectRatio=$thumbnailAspectRatio)"
    }
}
