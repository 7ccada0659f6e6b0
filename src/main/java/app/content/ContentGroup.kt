/*
 * Value type for a content group keyed by groupId.
 */
package app.content

data class ContentGroup(
    val groupId: String,
    val totalBytes: Long?,
    val pubDate: String?,
    val mutation: String?,
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var lastAccessTime: Long = 0L
    var retryCount: Int = 0
}
