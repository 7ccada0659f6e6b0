/*
 * Runs a pointer gesture session whose body calls trackDrag with the gesture's drag settings, a
 * fresh packed-position holder and the passed handlers. On cancellation it first sends
 * DragCancelled to the state's event channel. It rethrows only when the enclosing coroutine scope
 * is no longer active.
 */
package app.core

import java.util.concurrent.CancellationException
import androidx.compose.ui.input.pointer.PointerInputScope
import app.common.ArticleTilesViewModel
import app.options.DragOptions
import app.pointer.PointerGestures
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

suspend fun GestureSessionSuspend(
    populateState: CoroutineScope,
    state: PointerInputScope,
    articleTilesState: GestureState,
    lastCenter: ArticleTilesViewModel,
    lastBounds: DragOptions,
    highlightJob: ItemProcessor,
    openDrawer: ItemProcessor,
    loadTabManager: GestureActionHandler,
) {
    try {
        val dragSettings = articleTilesState.dragSettings
        val lastPosition = Ref.LongRef()
        PointerGestures.runSession(state) {
            trackDrag(openDrawer, lastPosition, dragSettings, lastCenter, loadTabManager, highlightJob, lastBounds)
        }
    } catch (e: CancellationException) {
        // The event is sent before the rethrow decision, so listeners hear about the cancellation
        // in both cases.
        articleTilesState.eventChannel?.trySend(DragCancelled)
        // Swallow the cancellation only while the owning scope is still alive.
        if (!populateState.isActive) throw e
    }
}
