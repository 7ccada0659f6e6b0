/*
 * Places the five measured placeables given to the constructor inside one placement scope, each at
 * a fixed y taken from the matching field. Only the top bar is shifted right, by the width of the
 * top-start placeable, and the other four are placed at x = 0.
 */
package app.ui.compose

import C0.b0_2
import C0.c0_2

class LayoutLambda(
    val topStartPlaceable: c0_2,
    val topStartY: Int,
    val topbarPlaceable: c0_2,
    val topbarY: Int,
    val startPlaceable: c0_2,
    val startY: Int,
    val endPlaceable: c0_2,
    val endY: Int,
    val bottomPlaceable: c0_2,
    val bottomY: Int,
) : Oc.d_2 {

    override fun invoke(p1: Any?): Any? {
        val placementScope = p1 as b0_2
        b0_2.l(placementScope, topStartPlaceable, 0, topStartY)
        // the top bar begins right after the top-start slot
        val width = topStartPlaceable.a
        // For example, a top-start placeable 48 wide puts the top bar at x = 48, y = topbarY.
        b0_2.l(placementScope, topbarPlaceable, width, topbarY)
        b0_2.l(placementScope, startPlaceable, 0, startY)
        b0_2.l(placementScope, endPlaceable, 0, endY)
        b0_2.l(placementScope, bottomPlaceable, 0, bottomY)
        return Unit
    }
}
