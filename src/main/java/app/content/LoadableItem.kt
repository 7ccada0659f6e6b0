/*
 * Describes one loadable item: its id, optional source and related URLs, group id, priorities and
 * display metadata. Only the pause flag and both priorities can change after construction.
 */
package app.content

data class LoadableItem(
    val itemId: String,
    val url: String?,
    val groupId: String?,
    var isPaused: Boolean,
    var groupPrio: Int?,
    var itemPrio: Int,
    val type: String?,
    val xmlFilePath: String?,
    val thumbnailUrl: String?,
    val banderoleUrl: String?,
    val contentLength: Long?,
    val width: Double?,
    val height: Double?,
    val isOpenFromBackgroundPush: Boolean,
    val bezugsArt: String?,
    val statsId: String?,
    val newsItemCount: Int?,
    val pageCount: Int?,
    val hasArticleTiles: Boolean?,
    val logoUrl: String?,
    val issueInfo: List<Any>?,
) {
    /**
     * Builds a short log label from groupId, itemId and type; a null value prints as "null".
     */
    fun describe(): String {
        return "[issue: $groupId, item: $itemId ($type)]"
    }
}
