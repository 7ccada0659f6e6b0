package app.layout3

import app.observe.DrawObserver
import app.ops.DrawContext
import app.runtime.DrawNodeData
import app.runtime.NodeAlignment
import app.runtime.NodeHandle

/**
 * Base node in the layout tree.
 */
abstract class LayoutNode(
    val width: Int = 0,
    val height: Int = 0,
) {
    /**
     * Draw this node.
     */
    abstract fun draw(
        ctx: DrawContext,
        nodeData: DrawNodeData,
        crossAxis: NodeAlignment,
        observer: DrawObserver,
        extras: DrawExtras,
    )

    /**
     * Create a handle based on this node.
     * Will return `null` if no handle should be in use.
     */
    open fun createHandle(ctx: DrawContext?): NodeHandle? = null

    /**
     * Falls back to an empty string for classes without a simple name, such as anonymous classes.
     */
    override fun toString(): String = this::class.simpleName ?: ""
}
