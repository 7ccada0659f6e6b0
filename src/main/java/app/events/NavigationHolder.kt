/*
 * Declares the navigation requests and one shared slot that holds the newest of them. Senders call
 * send on the companion or the instance. The main screen collects events and calls clear(null)
 * before acting, so a request sent while nobody collects waits and is taken once collection
 * starts.
 */
package app.events

import android.net.Uri
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** A screen change asked for from outside the main screen (web views, widgets, push actions). */
sealed interface NavigationEvent

/** Open the issues downloaded on this device. */
object GoToMyIssues : NavigationEvent

/** Open the live content tab, on the channel and anchor given (or its first channel). */
data class GoToLiveContent(val channelId: String?, val anchor: String?) : NavigationEvent

/** Open the news ticker, on the channel given (or its first channel). */
data class GoToNewsTicker(val channelId: String?) : NavigationEvent

/** Open the login or voucher page that the MPS.showAuthView:// url describes. */
data class OpenAuthView(val uri: Uri) : NavigationEvent

/**
 * Holds the navigation asked for until the main screen handles it: the main screen collects
 * [events] and clears the pending event before it acts on it, so it is not replayed.
 */
class NavigationHolder {
    private val pending = MutableStateFlow<NavigationEvent?>(null)

    val events: StateFlow<NavigationEvent?> = pending.asStateFlow()

    /**
     * A newer request replaces one still pending; an equal one, such as GoToMyIssues again, emits
     * nothing.
     */
    fun send(event: NavigationEvent) {
        pending.value = event
    }

    /** Replaces the pending event, with null when it has been handled. */
    fun clear(next: NavigationEvent?) {
        pending.value = next
    }

    companion object {
        /**
         * The one shared holder, to which the companion's events and send forward.
         */
        val instance = NavigationHolder()

        val events: StateFlow<NavigationEvent?> get() = instance.events

        fun send(event: NavigationEvent) = instance.send(event)
    }
}
