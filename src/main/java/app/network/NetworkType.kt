/*
 * Classifies a network's transport as Wi-Fi, cellular or unknown.
 */
package app.network

/**
 * The transport NetworkHelper.getNetworkType reads from a network's capabilities.
 */
enum class NetworkType {
    Wifi,
    Cellular,
    Unknown
}
