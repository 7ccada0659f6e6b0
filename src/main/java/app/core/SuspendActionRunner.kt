/*
 * Runs one press-hold-drag gesture and reports its outcome to exactly one of two callbacks. After
 * a press, a null result from the hold wait ends the gesture with no callback. Otherwise the hold
 * position goes to the dispatcher and the drag is tracked with onProgress. On success, the
 * matching changes of the last event are consumed before onSuccess runs.
 */
package app.core

import app.api.hashing.LambdaDispatcher
import app.api.hashing.SwitchFunction
import app.articles.Callback
import app.articles.PointerChangeHandler
import app.pointer.PointerEvents
import app.pointer.PointerScope
import app.pointer.SnapshotState
import app.positions.SnapshotMeta
import kotlinx.coroutines.CancellationException

class SuspendActionRunner(
    private val onUpdate: LambdaDispatcher,
    private val onSuccess: Callback,
    private val onFailure: Callback,
    private val onProgress: PointerChangeHandler,
) {
    suspend fun run(scope: PointerScope) {
        try {
            val down: SnapshotState = awaitDown(scope)
            val p = awaitHoldOrCancel(scope, down.id) ?: return
            onUpdate.invoke(SnapshotMeta(p.position))
            if (trackDrag(scope, p.id, SwitchFunction(12, onProgress))) {
                // Only changes that shouldConsume accepts are consumed, so other changes in the
                // same event are left for other handlers.
                val changes = scope.node.lastEvent.changes
                for (index in 0 until changes.size) {
                    val change = changes[index]
                    if (PointerEvents.shouldConsume(change)) {
                        change.consume()
                    }
                }
                onSuccess()
            } else {
                onFailure()
            }
        } catch (e: CancellationException) {
            onFailure()
            throw e
        }
    }
}
