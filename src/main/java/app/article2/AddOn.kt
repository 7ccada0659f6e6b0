/*
 * Holds the values of one add-on record, with its issue, block, news-item and focus-point links.
 * Equality, hashing and text form all cover every one of the eighteen constructor properties, so
 * two instances built from the same values match in sets and maps.
 */
package app.article2

class AddOn(val id: Int, val addonId: String,
    var owningIssueId: String, val type: String?,
            val iconType: String?, val filename: String?,
val customKey: String?, val isOffline: Boolean?,
var url: String?, val bytesOfAddon: Int?,
var directory: String?, val isExternal: Boolean?,
var blockId: String?, var blockPageId: String?,
var newsItemId: String?,
    var newItemOwnerId: String?, var focusPointX: Float?,
var focusPointY: Float?) {
    /**
     * Compares field by field and stops at the first difference. The identity check lets an object
     * match itself without walking the fields, and nullable fields match when both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddOn) return false

        if (id != other.id) return false
        if (addonId != other.addonId) return false
        if (owningIssueId != other.owningIssueId) return false
        if (type != other.type) return false
        if (iconType != other.iconType) return false
        if (filename != other.filename) return false
        if (customKey != other.customKey) return false
        if (isOffline != other.isOffline) return false
        if (url != other.url) return false
        if (bytesOfAddon != other.bytesOfAddon) return false
        if (directory != other.directory) return false
        if (isExternal != other.isExternal) return false
        if (blockId != other.blockId) return false
        if (blockPageId != other.blockPageId) return false
        if (newsItemId != other.newsItemId) return false
        if (newItemOwnerId != other.newItemOwnerId) return false
        if (focusPointX != other.focusPointX) return false
        if (focusPointY != other.focusPointY) return false

        return true
    }

    /**
     * Folds each property in as result = 31 * result + hash, so order matters, and swapping two
     * string values between fields usually changes the result. A null field adds 0: with type null
     * that step gives just 31 * previous. Several properties are var, so changing one after the
     * object is stored in a hash-based set or map leaves it filed under its old hash, and it is
     * then not found there.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + addonId.hashCode()
        result = 31 * result + owningIssueId.hashCode()
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (iconType?.hashCode() ?: 0)
        result = 31 * result + (filename?.hashCode() ?: 0)
        result = 31 * result + (customKey?.hashCode() ?: 0)
        result = 31 * result + (isOffline?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (bytesOfAddon?.hashCode() ?: 0)
        result = 31 * result + (directory?.hashCode() ?: 0)
        result = 31 * result + (isExternal?.hashCode() ?: 0)
        result = 31 * result + (blockId?.hashCode() ?: 0)
        result = 31 * result + (blockPageId?.hashCode() ?: 0)
        result = 31 * result + (newsItemId?.hashCode() ?: 0)
        result = 31 * result + (newItemOwnerId?.hashCode() ?: 0)
        result = 31 * result + (focusPointX?.hashCode() ?: 0)
        result = 31 * result + (focusPointY?.hashCode() ?: 0)
        return result
    }

    /**
     * Lists every property in declaration order and prints nulls as null, so the url and directory
     * values appear as they stand.
     */
    override fun toString(): String {
        return "AddOn(id=$id, addonId=$addonId, owningIssueId=$owningIssueId, type=$type, iconType=$iconType, filename=$filename, customKey=$customKey, isOffline=$isOffline, url=$url, bytesOfAddon=$bytesOfAddon, directory=$directory, isExternal=$isExternal, blockId=$blockId, blockPageId=$blockPageId, newsItemId=$newsItemId, newItemOwnerId=$newItemOwnerId, focusPointX=$focusPointX, focusPointY=$focusPointY)"
    }
}
