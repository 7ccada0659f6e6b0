/*
 * Describes one device as a single class that is both a kotlinx.serialization payload and a Room
 * table row keyed by id. Every field except id is nullable and defaults to null, so absent JSON
 * keys decode to null.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import app.util.DateSerializer

/**
 * SerialName maps JSON keys such as "adminDevice" onto the is-prefixed properties, and the dates
 * go through DateSerializer.
 */
@Serializable
@Entity
data class Device(
    @PrimaryKey
    var id: String,
    var aboId: String? = null,
    @SerialName("adminDevice")
    var isAdminDevice: Boolean? = null,
    @SerialName("alwaysAuthorized")
    var isAlwaysAuthorized: Boolean? = null,
    var clientVersion: String? = null,
    @SerialName("deviceLog")
    var isDeviceLog: Boolean? = null,
    var deviceType: String? = null,
    var locale: String? = null,
    var pushToken: String? = null,
    var region: String? = null,
    @Serializable(with = DateSerializer::class)
    var registrationTime: Date? = null,
    @Serializable(with = DateSerializer::class)
    var freedaysExpiredTime: Date? = null,
    var osVersion: String? = null,
    var deviceModel: String? = null,
    var aboLoggedIn: Boolean? = null
) {
    /**
     * Builds a device from its id alone, with all fourteen other fields null. Ignore keeps Room
     * from considering this constructor, so Room builds rows through the primary one.
     */
    @Ignore
    constructor(id: String) : this(id, null, null, null, null, null, null,
                null, null, null, null,
                null, null, null, null)
}
