/*
 * Groups the client's screen, locale, carrier, network and OS details into one value; uuids
 * defaults to null and osIdentifier to "android".
 */
package app.clientinfo

import app.hotdata.Carrier
import network.Network
import java.util.Locale

@Suppress("LateinitUsage", "NullableToStringCall")
internal data class InfoInternal(
    val uuids: Map<String, Any>? = null,
    val screen: Screen,
    val locale: Locale,
    val carrier: Carrier,
    val network: Network,
    val osIdentifier: String = "android",
    val osVersion: String,
    val platform: String,
    val deviceName: String?,
)
