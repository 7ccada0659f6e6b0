/*
 * Runs one branch per flag value against a shared SessionCore. Flag 0 handles a controller going
 * away and may stop the playback service. Every other flag dispatches a wrapped task for the
 * controller through the core's stub, each with its own command number.
 */
package app.playback.media

import actions.StubTask
import timber.log.Timber

/** Runs one of the session's controller tasks, selected by [flag]. */
public class PlaybackTask(
    val owner: SessionCore,
    val controller: ControllerHandle,
    val flag: Int,
) : Runnable {

    override fun run() {
        when (flag) {
            0 -> {
                if (!owner.isReleased()) {
                    // While the notification is marked connected, a departing system UI controller
                    // returns without stopping the service, and a departing notification
                    // controller clears the mark before the stop; when the mark is not set, any
                    // controller leaving stops the service.
                    if (owner.isNotificationConnected) {
                        if (SessionCore.isSystemUiController(controller)) {
                            return
                        }
                        if (owner.isNotificationController(controller)) {
                            owner.isNotificationConnected = false
                        }
                    }
                    val converter = owner.converter
                    Timber.i("Audio -> PlaybackService onDisconnected")
                    converter.service.stopSelf()
                }
            }
            1 -> owner.stub.dispatch(controller, Int.MIN_VALUE, 12, SessionStub.wrapTask(BezugsartInfoCompanion(16)))
            2 -> owner.stub.dispatch(controller, Int.MIN_VALUE, 11, SessionStub.wrapTask(BezugsartInfoCompanion(12)))
            3 -> owner.stub.dispatch(controller, Int.MIN_VALUE, 3, SessionStub.wrapTask(BezugsartInfoCompanion(23)))
            4 -> owner.stub.dispatch(controller, Int.MIN_VALUE, 1, SessionStub.wrapTask(BezugsartInfoCompanion(9)))
            5 -> {
                val stub = owner.stub
                // Flags 5 and 6 make the same call, as do flags 4 and 7.
                stub.dispatch(controller, Int.MIN_VALUE, 1, SessionStub.wrapTask(StubTask(16, stub, controller)))
            }
            6 -> {
                val stub = owner.stub
                stub.dispatch(controller, Int.MIN_VALUE, 1, SessionStub.wrapTask(StubTask(16, stub, controller)))
            }
            7 -> owner.stub.dispatch(controller, Int.MIN_VALUE, 1, SessionStub.wrapTask(BezugsartInfoCompanion(9)))
            8 -> owner.stub.dispatch(controller, Int.MIN_VALUE, 9, SessionStub.wrapTask(BezugsartInfoCompanion(17)))
            else -> owner.stub.dispatch(controller, Int.MIN_VALUE, 7, SessionStub.wrapTask(BezugsartInfoCompanion(13)))
        }
    }
}
