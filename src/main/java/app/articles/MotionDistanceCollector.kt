package app.articles

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import kotlin.math.abs

class MotionDistanceCollector (private val callback: (Boolean) -> Boolean) {
        
    /**
     * Processes a stream of pointer events to determine if the motion is heading more horizontally or vertically.
     * It continuously accumulates horizontal and vertical distance traveled (in pixels) by observing each pointer event.
 
     After each change, invokes the provided callback with `true` if the movement so far was more horizontal than vertical, or `false` otherwise.
     Once no pointer is pressed any more, the callback gets `false`.
     */
    suspend fun collect(messageId: AwaitPointerEventScope) {
        var totalDeltaX = 0f
        var totalDeltaY = 0f

        var event = messageId.awaitPointerEvent(PointerEventPass.Main)
        while (true) {
            val changes = event.changes

            changes.forEach { change ->
                totalDeltaX += abs(change.position.x - change.previousPosition.x)
                totalDeltaY += abs(change.position.y - change.previousPosition.y)

                // The sums are absolute path lengths, not net displacement, so moving back and
                // forth still counts.
                val dragDir = when {
                    totalDeltaX > totalDeltaY -> true
                    else -> false
                }

                // Called once per change, so an event with several pointers reports several times.
                callback(dragDir)
            }

            // If the event has no changes, we break the loop and report the final state.
            if (changes.isEmpty()) {
                callback(false)
                break
            }
            // If all pointers are up, we break the loop and report the final state.
            if (changes.none { it.pressed }) {
                callback(false)
                break
            }

            event = messageId.awaitPointerEvent(PointerEventPass.Main)
        }
    }
}
