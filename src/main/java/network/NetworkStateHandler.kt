/*
 * One class serves as several network callbacks, chosen by kind. apply_2 maps a NetworkState to
 * its online flag or its type. accept writes start, state or error lines under the NetworkMonitor
 * tag. The companion holds one shared instance per kind.
 */
package network

import app.hotdata.LogDispatcher
import timber.log.Timber

class NetworkStateHandler(val kind: Int) : hc.c_2<Any?>, hc.b_2<Any?, Any?> {
    override fun accept(obj: Any?) {
        // Kinds other than 1 and 2 take the error branch, which needs obj to be a Throwable or
        // null.
        when (this.kind) {
            1 -> LogDispatcher.forTag("NetworkMonitor").info("Starting network state monitor.")
            2 -> LogDispatcher.forTag("NetworkMonitor").info("New network state: %s", obj as NetworkState?)
            else -> Timber.e(
                LogDispatcher.forTag("NetworkMonitor"),
                obj as Throwable?,
                "Network state updated failed."
            )
        }
    }

    override fun apply_2(obj: Any?): Any? {
        val c = obj as NetworkState
        // Only kind 0 yields isOnline; every other kind, including 4, yields networkType.
        return when (this.kind) {
            0 -> c.isOnline
            else -> c.networkType
        }
    }

    companion object {
        @JvmField
        val mapIsOnline = NetworkStateHandler(0)
        @JvmField
        val logStart = NetworkStateHandler(1)
        @JvmField
        val logState = NetworkStateHandler(2)
        @JvmField
        val logError = NetworkStateHandler(3)
        @JvmField
        val logDefault = NetworkStateHandler(4)
    }
}
