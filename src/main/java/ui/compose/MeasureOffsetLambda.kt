/*
 * Measure step for a layout that lets its child reach past both edges by an inset. Kind 0 works
 * horizontally with ItemProcessor.horizontalInset, and any other kind works vertically with
 * ItemProcessor.verticalInset.
 */
package ui.compose

import app.layout.Measurable
import app.layout.MeasureScope
import app.unit.ConstraintsFactory
import app.unit.ConstraintsUtil

class MeasureOffsetLambda(
    val kind: Int,
) : Function3<MeasureScope, Measurable, ConstraintsUtil, Any> {

    override fun invoke(
        measureScope: MeasureScope,
        measurable: Measurable,
        constraints: ConstraintsUtil,
    ): Any {
        when (kind) {
            0 -> {
                val thickness = measureScope.roundToPx(ItemProcessor.horizontalInset)
                val extraWidth = thickness * 2
                // The child is measured with constraints offset by twice the inset. The layout
                // then reports the child's size minus that amount and places the child shifted
                // back by one inset, so it overhangs each side equally. For example, a 4 px inset
                // and a 108 px child give a 100 px layout with the child at x = -4.
                val adjustedConstraints = ConstraintsFactory.offset(constraints.value, extraWidth, 0)
                val placeable = measurable.measure(adjustedConstraints)
                val resultHeight = placeable.height
                val resultWidth = placeable.width - extraWidth
                return measureScope.layout(
                    resultWidth,
                    resultHeight,
                    emptyMap(),
                    OffsetNegatingLambda(thickness, 0, placeable),
                )
            }
            else -> {
                val thickness = measureScope.roundToPx(ItemProcessor.verticalInset)
                val extraHeight = thickness * 2
                val adjustedConstraints = ConstraintsFactory.offset(constraints.value, 0, extraHeight)
                val placeable = measurable.measure(adjustedConstraints)
                val resultHeight = placeable.height - extraHeight
                val resultWidth = placeable.width
                return measureScope.layout(
                    resultWidth,
                    resultHeight,
                    emptyMap(),
                    OffsetNegatingLambda(thickness, 1, placeable),
                )
            }
        }
    }

    /**
     * Two shared instances cover both kinds, since the lambda holds no state beyond kind.
     */
    companion object {
        val startInstance = MeasureOffsetLambda(0)
        val endInstance = MeasureOffsetLambda(1)
    }
}
