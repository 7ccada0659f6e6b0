/*
 * Holds what a dropdown menu popup needs to place itself: the content offset, the density, the
 * position callback, and the pixel anchors and placement bounds derived from them once, at
 * construction. Equality, hashing and the string form cover only the constructor inputs and the
 * margin, so two providers built from the same inputs compare equal.
 */
package ui.compose

import app.align.AnchorEdges
import app.align.Anchors
import app.menu.MenuSpacing
import app.menu.PositionCallback
import app.popup.PositionProvider
import app.unit.Density
import app.unit.SizeFormat

/**
 * Popup position provider for dropdown menus. Its anchor alignments are derived from the content
 * offset and the vertical window margin.
 */
class DropdownMenuPositionProvider(
    val contentOffset: Long,
    val density: Density,
    val onPositionCalculated: PositionCallback,
) : PositionProvider {

    /**
     * The menu's vertical margin, rounded to whole pixels with this density.
     */
    val verticalMargin: Int = density.roundToPx(MenuSpacing.verticalMargin)

    // The content offset packs the x offset in the upper 32 bits and the y offset in the lower ones
    private val anchorOffsetX = density.roundToPx(Float.fromBits((contentOffset shr 32).toInt()))
    /**
     * The above and below anchors both take the offset from the upper 32 bits.
     */
    val aboveAnchor = VerticalAnchorPosition(Anchors.above, Anchors.above, anchorOffsetX)
    val belowAnchor = VerticalAnchorPosition(Anchors.below, Anchors.below, anchorOffsetX)
    val startAnchor = AnchorEdge(AnchorEdges.start)
    val endAnchor = AnchorEdge(AnchorEdges.end)

    /**
     * Masking with 0xffffffffL keeps the lower 32 bits, which Float.fromBits reads back as a Float
     * before rounding.
     */
    private val anchorOffsetY = density.roundToPx(Float.fromBits((contentOffset and 0xffffffffL).toInt()))

    /**
     * The start, end and center alignments all take the offset from the lower 32 bits.
     */
    val leftAlignment = HorizontalAnchorPosition(Anchors.start, Anchors.end, anchorOffsetY)
    val rightAlignment = HorizontalAnchorPosition(Anchors.end, Anchors.start, anchorOffsetY)
    val centerAlignment = HorizontalAnchorPosition(Anchors.center, Anchors.start, anchorOffsetY)

    val topPlacement = PlacementBound(Anchors.start, verticalMargin)
    val bottomPlacement = PlacementBound(Anchors.end, verticalMargin)

    /**
     * The derived anchors are left out because they follow from contentOffset and density.
     */
    override fun equals(other: Any?): Boolean =
        if (this === other) {
            true
        } else if (other is DropdownMenuPositionProvider) {
            contentOffset == other.contentOffset &&
                density == other.density &&
                verticalMargin == other.verticalMargin &&
                onPositionCalculated == other.onPositionCalculated
        } else {
            false
        }

    /**
     * Combines the same four values as equals with the usual multiply-by-31 step, so equal
     * providers hash alike.
     */
    override fun hashCode(): Int {
        var result = contentOffset.hashCode()
        result = 31 * result + density.hashCode()
        result = 31 * result + verticalMargin
        result = 31 * result + onPositionCalculated.hashCode()
        return result
    }

    override fun toString(): String =
        "DropdownMenuPositionProvider(contentOffset=${SizeFormat.format(contentOffset)}, density=$density, " +
            "verticalMargin=$verticalMargin, onPositionCalculated=$onPositionCalculated)"
}
