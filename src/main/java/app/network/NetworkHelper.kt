/*
 * Tracks which networks are up and turns that into a shared connection state covering internet
 * presence and server reachability. NetworkCallbackAdapter with code 0 writes each network's
 * handle and transport name into networkNames under the mutex, then calls
 * updateServerReachability. That method pings the server once when networks appear and reports
 * offline once when the last one goes. Results reach AppDispatchers.connectionState through
 * sendConnectionEvent, which writes on the main dispatcher and only when the value changes.
 */
package app.network

import timber.log.Timber

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.settings.AssetsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import state.AppDispatchers
import app.events.ConnectionChangedEvent
import java.io.IOException
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean
import java.net.HttpURLConnection

class NetworkHelper(
	application: Application,
	private val assetsHelper: AssetsHelper
) {

	internal val connectivityManager = application.getSystemService(ConnectivityManager::class.java) as ConnectivityManager
	/**
	 * Keyed by Network.networkHandle, and changed only while holding mutex in the adapter
	 * callbacks.
	 */
	internal val networkNames: MutableMap<Long, String> = mutableMapOf()
	internal val mutex = Mutex()
	/**
	 * Set when a ping starts and left set afterwards; it is cleared only when the map becomes
	 * empty, so it marks that the current connected period has already been pinged.
	 */
	private val pingInProgress = AtomicBoolean()

	/**
	 * Code 0 routes onAvailable and onLost back into this instance.
	 */
	internal val networkCallback = NetworkCallbackAdapter(0, this)



	companion object {

		internal suspend fun updateServerReachability(
			networkHelper: NetworkHelper
		) {

			with(networkHelper) {

				// For example, Wi-Fi coming up adds one entry, sets the flag and pings. Cellular
				// joining finds the flag set and does nothing. Losing Wi-Fi leaves one entry, so
				// again nothing happens. Losing cellular empties the map, clears the flag and
				// reports offline.
				if (networkNames.isEmpty()) {

					if (pingInProgress.get()) {

						pingInProgress.set(false)
						sendConnectionEvent(
							isWithInternet = false,
							isServerReachable = false
						)

					}

				} else {

					if (!pingInProgress.get()) {

						pingInProgress.set(true)

						Timber.d("NetworkHelper -> isServerReachable")

						val isServerReachable: Boolean = try {

							val baseUrl = assetsHelper.getProperty("BASE_URL")
							// Inserts a slash only when BASE_URL lacks a trailing one, so the base
							// and the ping path are joined by one slash.
							val url = URL(
								if (baseUrl.endsWith("/")) "${baseUrl}device/rest/api/ping"
								else "$baseUrl/device/rest/api/ping"
							)
							val connection = url.openConnection() as HttpURLConnection

							connection.run {
								connectTimeout = 15000
								readTimeout = 15000
								useCaches = false
								instanceFollowRedirects = false
							}

							// Only 204 counts as reachable, and any other status, including 200,
							// gives false.
							val isReachable: Boolean = when (val responseCode: Int = connection.responseCode) {
								204 -> {
									Timber.d("NetworkHelper -> isServerReachable: ping successful")
									true
								}

								else -> {
									false
								}
							}

							connection.disconnect()

							isReachable

						} catch (e: IOException) {
							Timber.e(e, "NetworkHelper -> isServerReachable: ping error")
							false
						}

						sendConnectionEvent(
							isWithInternet = true,
							isServerReachable = isServerReachable
						)

					}

				}

			}

		}



		internal fun getNetworkType(
			networkHelper: NetworkHelper,
			network: Network
		): NetworkType {

			with(networkHelper) {

				val capabilities: NetworkCapabilities? = connectivityManager.getNetworkCapabilities(network)

				return when {
					// Wi-Fi is tested first, so a network with both transports counts as Wifi, and
					// null capabilities give Unknown.
					capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.Wifi
					capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.Cellular
					else -> NetworkType.Unknown
				}

			}

		}



		// Switches to Main before touching connectionState and suspends the caller until the write
		// is done.
		internal suspend fun sendConnectionEvent(
			isWithInternet: Boolean,
			isServerReachable: Boolean
		): Unit = withContext(Dispatchers.Main) {

			Timber.i("NetworkHelper - sendConnectionEvent - isWithInternet: $isWithInternet, isServerReachable: $isServerReachable")

			val newConnectionState = ConnectionChangedEvent(
				isWithInternet = isWithInternet,
				isServerReachable = isServerReachable
			)

			// Compares with equals, so repeated identical reports do not write the state again.
			if (AppDispatchers.connectionState.value != newConnectionState) {

				Timber.i("ConnectionState -> update state, new state: $newConnectionState")

				AppDispatchers.connectionState.value = newConnectionState

			}

		}

	}

}
