/*
 * Places a measured child moved back by offset pixels, along x for kind 0 and along y for any
 * other kind.
 */
package ui.compose

import app.layout.SectionAdapter
import app.layout.SectionItem

class OffsetNegatingLambda(
    val offset: Int,
    val kind: Int,
    val placeable: SectionItem,
) : (SectionAdapter) -> Unit {
    override fun invoke(layout: SectionAdapter) {
        when (kind) {
            0 -> layout.place(placeable, -this.offset, 0)
            else -> layout.place(placeable, 0, -this.offset)
        }
    }
}
