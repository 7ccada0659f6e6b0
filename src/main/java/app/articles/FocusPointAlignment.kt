/*
 * Places content inside a layout space so that a focus point stays in view. The focus point is
 * given as fractions of the content's size. If the content covers the space in both directions,
 * that point is moved as near the space's center as possible while the space stays covered.
 * Otherwise the content is centered, and the layout direction is ignored.
 */
package app.articles

import androidx.compose.ui.Alignment
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection

data class FocusPointAlignment(
    val focusPoint: Offset
) : Alignment {

    /**
     * Example: for a 100x100 space, 200x150 content and focus (0.9, 0.5), the focus lands at (180,
     * 75). The ideal shift (-130, -25) is clamped to (-100, -25).
     */
    override fun align(
        size: IntSize,
        space: IntSize,
        layoutDirection: LayoutDirection
    ): IntOffset {

        val sourceWidth = size.width
        val sourceHeight = size.height

        val targetWidth = space.width
        val targetHeight = space.height

        // Content covers the whole space in both directions
        val isZoomMode =
            sourceWidth >= targetWidth &&
                    sourceHeight >= targetHeight

        if (!isZoomMode) {
            // Center the content
            val x =
                ((targetWidth - sourceWidth) / 2)

            val y =
                ((targetHeight - sourceHeight) / 2)

            return IntOffset(
                x = x,
                y = y
            )
        }

        // Focus point position inside the content, in pixels
        val focusX =
            focusPoint.x
        val focusY =
            focusPoint.y

        val focusOffset =
            IntOffset(
                x = (focusX * sourceWidth).toInt(),
                y = (focusY * sourceHeight).toInt()
            )

        val containerCenterX =
            targetWidth / 2

        val containerCenterY =
            targetHeight / 2

        // Move the focus point to the center, without leaving the space uncovered
        val offsetX =
            (containerCenterX - focusOffset.x)
                .coerceIn(
                    targetWidth - sourceWidth,
                    0
                )

        // The lower bound keeps the content's far edge at or beyond the space's edge. The upper
        // bound of 0 keeps its near edge at or before the space's start, and the range is valid
        // because the content is at least as large as the space here.
        val offsetY =
            (containerCenterY - focusOffset.y)
                .coerceIn(
                    targetHeight - sourceHeight,
                    0
                )

        return IntOffset(
            x = offsetX,
            y = offsetY
        )
    }
}
