/*
 * Pairs an optional content group with its list of loadable items.
 */
package app.content

data class ContentGroupWithLoadableItems(
    val contentGroup: ContentGroup?,
    val loadableItems: List<LoadableItem>,
)
