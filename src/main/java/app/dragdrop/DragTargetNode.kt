package app.dragdrop

import E0.G0
import E0.g_2
import E0.y_2

import f8.d_2

import g0.p_2

import kotlin.jvm.internal.x_2

/**
 * Node of the drop target tree; holds a self reference and the child target last found under the
 * drag position.
 */
class DragTargetNode() : p_2(), G0, y_2 {
    var layoutFlags: Long = 0L
    var parentTarget: DragTargetNode? = null
    var childTarget: DragTargetNode? = null

    /**
     * Every instance returns the same key.
     */
    override fun k(): Any? = DragAndDropTraverseKey

    override fun m(q: Long) {
        this.layoutFlags = q
    }

    override fun t0() {
        // Clears the self reference and the saved child target.
        parentTarget = null
        childTarget = null
    }

    /**
     * Finds the child [DragTargetNode] that contains the position of the drag event
     * and dispatches enter, update and exit calls when it changes.
     */
    fun updateDropTarget(d: d_2) {
        val last = childTarget
        // The saved child is reused while it still holds the event position, so no new search
        // runs.
        val childDragTarget = if (last != null && T5.d_2.f(last, Td.c_2.t(d))) {
            last
        } else if (a.n) {
            // Holder filled by the search below; its a field is read back as the found target.
            val found = x_2(0)
            g_2.B(this, Db.c_2(found, this, d, 4))
            found.a as DragTargetNode?
        } else {
            null
        }
        // Newly entered child: it is started and updated before the self reference is ended.
        if (childDragTarget != null && last == null) {
            childDragTarget.dispatchDragStarted(d)
            childDragTarget.updateDropTarget(d)
            val parent = parentTarget
            parent?.dispatchDragEnded(d)
        } else if (childDragTarget == null && last != null) {
            val parent = parentTarget
            if (parent != null) {
                parent.dispatchDragStarted(d)
                parent.updateDropTarget(d)
            }
            last.dispatchDragEnded(d)
        } else if (childDragTarget != last) {
            if (childDragTarget != null) {
                childDragTarget.dispatchDragStarted(d)
                childDragTarget.updateDropTarget(d)
            }
            last?.dispatchDragEnded(d)
        } else if (childDragTarget != null) {
            childDragTarget.updateDropTarget(d)
        } else {
            val parent = parentTarget
            parent?.updateDropTarget(d)
        }
        // Now update the saved child drag target with the newly found sub-tree item.
        childTarget = childDragTarget
    }

    /**
     * Forwards to the self reference, or else to the saved child target.
     */
    fun dispatchDragStarted(d: d_2) {
        val parent = parentTarget
        if (parent == null) {
            val child = childTarget
            child?.dispatchDragStarted(d)
            return
        }
        parent.dispatchDragStarted(d)
    }

    /**
     * Forwards to the self reference and the saved child target, then clears the child target.
     */
    fun dispatchDragEnded(d: d_2) {
        parentTarget?.dispatchDragEnded(d)
        childTarget?.dispatchDragEnded(d)
        // Clearing keeps a later end call from reaching the same child twice.
        childTarget = null
    }

    /**
     * Forwards the drop to the saved child target, or else to the self reference.
     */
    fun dispatchDrop(d: d_2): Boolean {
        // A saved child takes the drop before the self reference does.
        return if (childTarget == null) {
            val parent = parentTarget
            if (parent != null) {
                parent.dispatchDrop(d)
            } else {
                false
            }
        } else {
            val child = childTarget
            if (child != null) {
                child.dispatchDrop(d)
            } else {
                false
            }
        }
    }

    /**
     * Forwards to the self reference, or else to the saved child target.
     */
    fun dispatchDragMoved(d: d_2) {
        val parent = parentTarget
        if (parent == null) {
            val child = childTarget
            child?.dispatchDragMoved(d)
            return
        }
        parent.dispatchDragMoved(d)
    }
}
