package app.dragdrop

import B0.a_2
import E0.F0_2

import f8.d_2

import kotlin.jvm.internal.Ref

import y0.k_2

/**
 * Traversal visitor with two modes. Mode 0 skips detached targets and clears the self
 * reference of attached ones. Mode 1 clears the flag and cancels the traversal at the
 * first node whose flag is set.
 */
class DragStartVisitor : (Any?) -> F0_2 {
    /**
     * 0 is the drag-start mode and 1 the flag-clearing mode; only the chosen constructor sets it.
     */
    val kind: Int
    val acceptedFlag: Ref.BooleanRef

    constructor(dragEvent: d_2, rootNode: DragTargetNode, acceptedFlag: Ref.BooleanRef) {
        kind = 0
        this.acceptedFlag = acceptedFlag
    }

    constructor(acceptedFlag: Ref.BooleanRef) {
        kind = 1
        this.acceptedFlag = acceptedFlag
    }

    override fun invoke(node: Any?): F0_2 {
        return when (kind) {
            0 -> {
                val dragNode = node as DragTargetNode
                // When n is false, the node and its whole subtree are skipped.
                if (!dragNode.n) {
                    F0_2.SkipSubtreeAndContinueTraversal
                } else {
                    if (dragNode.parentTarget != null) {
                        // Reports a self reference left over from an earlier session before it is
                        // cleared.
                        a_2.b("DragAndDropTarget self reference must be null at the start of a " + "drag and drop session")
                    }
                    dragNode.parentTarget = null
                    val accepted = acceptedFlag.element

                    acceptedFlag.element = accepted
                    F0_2.ContinueTraversal
                }
            }
            else -> {
                // Cancelling at the first node with p set leaves the flag false for the caller.
                if ((node as k_2).p) {
                    acceptedFlag.element = false
                    F0_2.CancelTraversal
                } else {
                    F0_2.ContinueTraversal
                }
            }
        }
    }
}
