/*
 * Three shared instances cover the modes. Mode 0 logs an emitted h_2 under the
 * AutoAppLifecycleTracker tag, mode 1 logs a Throwable under that same tag, and any other mode
 * logs a Throwable under ClearProofToken.
 */
package lifecycle

import hc.b_2
import app.hotdata.C_2
import app.clientinfo.h_2

/**
 * Logging consumer shared by the lifecycle trackers; [mode] picks what is logged.
 */
class LifecycleConsumer(val mode: Int) : b_2 {

    override fun accept(o: Any?) {
        // The casts follow the mode. A non-h_2 value in mode 0, or a non-Throwable value
        // otherwise, throws ClassCastException.
        when (mode) {
            0 -> C_2.c("AutoAppLifecycleTracker").b("Emitting event: %s.", o as h_2)
            1 -> L7.a_2.a(C_2.c("AutoAppLifecycleTracker"), o as Throwable, "Error while tracking lifecycle.")
            else -> L7.a_2.a(C_2.c("ClearProofToken"), o as Throwable, "Error while tracking lifecycle.")
        }
    }

    companion object {
        @JvmField
        val emitEvent = LifecycleConsumer(0)

        @JvmField
        val onError = LifecycleConsumer(1)

        @JvmField
        val clearProofOnError = LifecycleConsumer(2)
    }
}
