package app.dragdrop

import E0.F0_2
import E0.a_2
import E0.g_2

import android.view.DragEvent
import android.view.View

import androidx.compose.ui.draganddrop.`AndroidDragAndDropManager$modifier$1`

import f8.d_2

import kotlin.jvm.internal.Ref

import x.f_2

/**
 * Drag listener that forwards platform drag events to a tree of [DragTargetNode]s
 * rooted at [rootNode].
 */
class DragAndDropListener : View.OnDragListener, DragAndDropModifier {
    /**
     * Root of the drop target tree.
     */
    val rootNode: DragTargetNode = DragTargetNode()

    /**
     * Targets that also receive the drag start event; cleared when the drag ends.
     */
    val dragTargets: f_2<DragTargetNode> = f_2(null)

    /**
     * Modifier bound to this listener.
     */
    val modifier: `AndroidDragAndDropManager$modifier$1` = `AndroidDragAndDropManager$modifier$1`(this)

    /**
     * Forwards the platform drag event to the target tree. Only the start and drop
     * events can return true.
     */
    override fun onDrag(
        v: View,
        event: DragEvent,
    ): Boolean {
        // Wraps the platform event once, so every branch below hands the same object to the
        // targets.
        val dragEvent = d_2(8, event)
        return when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                val acceptedFlag = Ref.BooleanRef()
                val visitor = DragStartVisitor(dragEvent, rootNode, acceptedFlag)
                // The visitor runs on the root itself first, and the tree below is walked only if
                // it asks to continue.
                if (visitor(rootNode) == F0_2.ContinueTraversal) {
                    g_2.B(rootNode, visitor)
                }
                val accepted = acceptedFlag.element
                // Registered targets get the event only after the tree walk has settled the
                // accepted flag.
                dragTargets.forEach { it.dispatchDragMoved(dragEvent) }
                accepted
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                rootNode.dispatchDragStarted(dragEvent)
                false
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                rootNode.updateDropTarget(dragEvent)
                false
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                rootNode.dispatchDragEnded(dragEvent)
                false
            }
            // A drop is the only event whose result comes from the targets rather than a constant.
            DragEvent.ACTION_DROP -> {
                rootNode.dispatchDrop(dragEvent)
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                val visitor = a_2(27, dragEvent)
                if (visitor(rootNode) == F0_2.ContinueTraversal) {
                    g_2.B(rootNode, visitor)
                }
                // Cleared after the end walk, so the next drag starts with no registered targets.
                dragTargets.clear()
                false
            }
            else -> false
        }
    }
}
