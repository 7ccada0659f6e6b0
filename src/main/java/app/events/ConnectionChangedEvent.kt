package app.events

/**
 * The connection state NetworkHelper publishes on AppDispatchers.connectionState: whether any
 * network is up, and whether the device API answered its ping. A data class, so equal states
 * compare equal and are not sent twice.
 */
data class ConnectionChangedEvent(
    val isWithInternet: Boolean,
    val isServerReachable: Boolean
)
