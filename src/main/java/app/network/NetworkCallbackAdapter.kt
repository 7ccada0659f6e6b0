/*
 * Routes ConnectivityManager network callbacks to one of two kinds of target, chosen by an integer
 * code given at construction. Code 0 feeds network arrival and loss into a NetworkHelper: it
 * records each network's transport name under its handle, then rechecks server reachability inside
 * the helper's mutex on a background coroutine. Code 1 reports a no-internet, no-server state
 * through the helper when the system reports the requested network unavailable. Code 2 pushes lost
 * or changed network state into a WorkManager ConstraintTracker. Any callback whose code does not
 * match uses the default NetworkCallback behaviour.
 */
package app.network

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import androidx.work.impl.constraints.trackers.ConstraintTracker
import androidx.work.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import timber.log.Timber
import androidx.work.impl.constraints.NetworkState

// kind selects which callback behaviour applies to the given target
class NetworkCallbackAdapter(private val kind: Int, private val target: Any) : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        when (kind) {
            0 -> {
                // For code 0 the target must be a NetworkHelper, otherwise this cast throws
                // ClassCastException.
                val networkHelper = target as NetworkHelper
                // Resolves Wifi, Cellular or Unknown from the network's capabilities, and only the
                // enum's name is stored in the map.
                val networkType = NetworkHelper.getNetworkType(
                    networkHelper = networkHelper,
                    network = network
                )
                Timber.d("NetworkHelper -> onAvailable type: $networkType, id: ${network.networkHandle}")
                // The work leaves the callback thread, and the mutex serialises map edits and
                // reachability checks coming from separate callbacks, so the map and the ping flag
                // are updated together.
                CoroutineScope(Dispatchers.Default).launch {
                    networkHelper.mutex.withLock {
                        networkHelper.networkNames[network.networkHandle] = networkType.name
                        NetworkHelper.updateServerReachability(networkHelper)
                    }
                }
            }
            else -> super.onAvailable(network)
        }
    }

    override fun onUnavailable() {
        when (kind) {
            1 -> {
                // Only the target's type is checked here, because the event goes through the
                // companion and does not use the instance.
                target as NetworkHelper
                CoroutineScope(Dispatchers.Default).launch {
                    NetworkHelper.sendConnectionEvent(
                        isWithInternet = false,
                        isServerReachable = false
                    )
                }
            }
            else -> super.onUnavailable()
        }
    }

    override fun onLost(network: Network) {
        when (kind) {
            0 -> {
                val networkHelper = target as NetworkHelper
                val networkType = NetworkHelper.getNetworkType(
                    networkHelper = networkHelper,
                    network = network
                )
                Timber.d("NetworkHelper -> onLost type: $networkType, id: ${network.networkHandle}")
                CoroutineScope(Dispatchers.Default).launch {
                    networkHelper.mutex.withLock {
                        // Removing the last handle empties the map, which makes the reachability
                        // check clear its flag and report offline.
                        networkHelper.networkNames.remove(network.networkHandle)
                        NetworkHelper.updateServerReachability(networkHelper)
                    }
                }
            }

            2 -> {
                Logger.get().debug(Logger.tagWithPrefix("NetworkStateTracker"), "Network connection lost")
                val tracker = target as ConstraintTracker<NetworkState>
                // On loss the tracker re-reads the whole system state instead of deriving it from
                // this one network.
                tracker.state = tracker.readSystemState()
            }
            else -> super.onLost(network)
        }
    }

    override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
        when (kind) {
            2 -> {
                Logger.get().debug(Logger.tagWithPrefix("NetworkStateTracker"), "Network capabilities changed: $capabilities")
                val tracker = target as ConstraintTracker<NetworkState>
                // Builds the state straight from the capabilities, with metered as the negation of
                // NOT_METERED; for example, INTERNET and VALIDATED without NOT_METERED or
                // NOT_ROAMING give connected true, validated true, metered true and not-roaming
                // false.
                tracker.state = (
                    NetworkState(
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                        !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED),
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
                    )
                )
            }
            else -> super.onCapabilitiesChanged(network, capabilities)
        }
    }
}
