/*
 * Data holder wrapping the Shelf that a top-level route points to.
 */
package app.common

data class TopLevelRoute(
    val route: Shelf
)
