/*
 * Holds one device record for the API model, which is read and written through DeviceSerializer.
 */
package app.model.api

import java.util.Date
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable(with = DeviceSerializer::class)
data class Device(
    var id: String = "",
    var aboId: String? = null,
    var isAdminDevice: Boolean? = null,
    var isAlwaysAuthorized: Boolean? = null,
    var clientVersion: String? = null,
    var isDeviceLog: Boolean? = null,
    var deviceType: String? = null,
    var locale: String? = null,
    var pushToken: String? = null,
    var region: String? = null,
    @Transient
    var registrationTime: Date? = null,
    @Transient
    var freedaysExpiredTime: Date? = null,
    var osVersion: String? = null,
    var deviceModel: String? = null,
    var aboLoggedIn: Boolean? = null
)
