/*
 * Applies view-model events to a BaseFragment. The root view is shown or hidden for progress
 * events, and the internet state goes to the fragment's connection hooks. target and the value are
 * cast on every emit, so the collector must be given only a BaseFragment and its state flow.
 */
package app.ui3

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

/**
 * Shows the events of app/ui3's BaseFragment's view model (its state) on the fragment. Kind 14 of
 * the collectors R8 merged into app/dispatch3/CollectorAdapter.
 */
class FragmentEventCollector(val target: Any) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val event = value as BaseEvent
        val fragment = target as BaseFragment
        // Every BaseEvent reaching this branch has to be a ConnectionEvent or the cast
        // throws; connection events not matched below are ignored.
        val connectionEvent = event as ConnectionEvent
        when {
            // NoneEvent shows the fragment root view and ConnectedEvent hides it.
            connectionEvent == NoneEvent -> {
                fragment.rootView?.visibility = View.VISIBLE
            }
            connectionEvent == ConnectedEvent -> {
                fragment.rootView?.visibility = View.GONE
            }
            connectionEvent is ConnectionStateEvent -> {
                // Every ConnectionStateEvent calls one hook, even when the state has not changed.
                if (connectionEvent.connected) {
                    fragment.onInternetConnected()
                } else {
                    fragment.onNoInternetConnection()
                }
            }
        }
    }
}
