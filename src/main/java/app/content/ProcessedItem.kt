/*
 * Records a loadable item together with its size and response code.
 */
package app.content

data class ProcessedItem(
    val loadableItem: LoadableItem,
    val size: Long,
    val responseCode: Int,
)
