/*
 * Handles one pointer gesture on a list entry. It waits for a press, then for the slop to be
 * crossed, and the capture function records the crossing distance in a float ref. If no crossing
 * arrives, it returns silently. Otherwise the entry whose id matches the target, when present,
 * becomes the model's selection before onProgress receives the pointer and the recorded distance.
 * The drag result then picks onTrue or onValue.
 */
package app.core

import app.api.hashing.CaptureFunction
import app.api.hashing.SwitchFunction
import app.articles.Callback
import app.articles.Config
import app.articles.PointerChangeHandler
import app.items.ListItem
import app.pointer.PointerScope
import app.pointer.SnapshotState
import app.selection.SelectionModel
import kotlin.jvm.internal.Ref

class ProgressSuspendLambda(
    private val target: Config,
    private val onProgress: PointerChangeHandler,
    private val onTrue: Callback,
    private val onValue: Callback,
) {
    suspend fun invoke(scope: PointerScope) {
        val down: SnapshotState = awaitDown(scope)
        val slop = Ref.FloatRef()
        val p = awaitSlop(scope, down.id, down.kind, CaptureFunction(1, slop)) ?: return
        val model = target.model as SelectionModel
        val targetId = target.targetId
        // When no item carries the target id, the selection is left untouched, but the progress
        // and drag steps still run.
        val item: ListItem? = model.source.snapshot().items.firstOrNull { it.id == targetId }
        if (item != null) {
            model.selectedItem.value = item
            model.selectedId.value = targetId
        }
        onProgress(p, slop.element)
        if (followDrag(scope, p.id, SwitchFunction(13, onProgress))) {
            onTrue()
        } else {
            onValue()
        }
    }
}
