/*
 * A layout modifier node that delegates all measurement to the settable measureBlock.
 */
package app.layout

import metrics.Constraints
import modifier.ModifierNode
import node.LayoutModifierNode

class LayoutModifierImpl : ModifierNode(), LayoutModifierNode {

	@JvmField
	var measureBlock: ((MeasureScope, Measurable, Constraints) -> MeasureResult)? = null

	/**
	 * measureBlock must be assigned before measuring, or the !! throws; the raw Long constraints
	 * are wrapped in Constraints before the call.
	 */
	override fun measure(measureScope: MeasureScope, measurable: Measurable, constraints: Long): MeasureResult {
		val result = measureBlock!!.invoke(measureScope, measurable, Constraints(constraints))
		return result
	}

	override fun toString(): String {
		return "LayoutModifierImpl(measureBlock=${this.measureBlock})"
	}
}
