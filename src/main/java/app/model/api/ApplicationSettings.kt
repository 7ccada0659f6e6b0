/*
 * Holds the application configuration as a kotlinx.serialization model: scalar periods, intervals,
 * server version and log and status endpoint credentials, plus the nested updateInfo, features,
 * aboSettings and statisticsTrackerSettings objects. Decoding fills the mutable properties.
 * settingsId stays out of the serialized form, and availablePeriod must appear in every input.
 * equals, hashCode and toString share one list of thirteen scalar properties, so the four nested
 * objects play no part in equality or hashing.
 */
package app.model.api

import app.util.LocalDateSerializer
import java.time.LocalDate
import kotlinx.serialization.Required
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
class ApplicationSettings {
    /**
     * Transient keeps this out of encoding and decoding, so every decoded instance carries 1L, yet
     * it still counts in equals, hashCode and toString.
     */
    @Transient
    var settingsId: Long? = 1L


    var appShortcut: String? = null

    /**
     * Decoding fails when this key is absent, despite the null default; an explicit null value
     * still satisfies it.
     */
    @Required
    var availablePeriod: Int? = null


    var deviceLogUrl: String? = null
    var deviceLogUsername: String? = null
    var deviceLogPassword: String? = null

    var emergencyStatusUrl: String? = null
    var emergencyStatusUsername: String? = null
    var emergencyStatusPassword: String? = null


    /**
     * LocalDate has no built-in kotlinx serializer, so LocalDateSerializer handles this property.
     */
    @Serializable(with = LocalDateSerializer::class)
    var powerSearchAvailableSince: LocalDate? = null

    var serverVersion: Int? = null

    var publicationInterval: Int? = null
    var semanticSearchPeriod: Int? = null

    var updateInfo: ClientUpdateInfo? = null

    var features: ApplicationFeatures? = null

    var aboSettings: AboSettings? = null

    var statisticsTrackerSettings: StatisticsTrackerSettings? = null

    
    /**
     * Returns false at the first differing scalar; the nested settings objects are never compared,
     * so instances differing only there are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApplicationSettings) return false

        if (settingsId != other.settingsId) return false
        if (appShortcut != other.appShortcut) return false
        if (availablePeriod != other.availablePeriod) return false
        if (deviceLogUrl != other.deviceLogUrl) return false
        if (deviceLogUsername != other.deviceLogUsername) return false
        if (deviceLogPassword != other.deviceLogPassword) return false
        if (emergencyStatusUrl != other.emergencyStatusUrl) return false
        if (emergencyStatusUsername != other.emergencyStatusUsername) return false
        if (emergencyStatusPassword != other.emergencyStatusPassword) return false
        if (powerSearchAvailableSince != other.powerSearchAvailableSince) return false
        if (serverVersion != other.serverVersion) return false
        if (publicationInterval != other.publicationInterval) return false
        if (semanticSearchPeriod != other.semanticSearchPeriod) return false

        return true
    }

    /**
     * Nullable hashCode yields 0 for null; with only settingsId set, the result is 1 multiplied by
     * 31 twelve times, wrapped to Int.
     */
    override fun hashCode(): Int {
        var result = settingsId.hashCode()
        result = 31 * result + appShortcut.hashCode()
        result = 31 * result + availablePeriod.hashCode()
        result = 31 * result + deviceLogUrl.hashCode()
        result = 31 * result + deviceLogUsername.hashCode()
        result = 31 * result + deviceLogPassword.hashCode()
        result = 31 * result + emergencyStatusUrl.hashCode()
        result = 31 * result + emergencyStatusUsername.hashCode()
        result = 31 * result + emergencyStatusPassword.hashCode()
        result = 31 * result + powerSearchAvailableSince.hashCode()
        result = 31 * result + serverVersion.hashCode()
        result = 31 * result + publicationInterval.hashCode()
        result = 31 * result + semanticSearchPeriod.hashCode()
        return result
    }

    /**
     * Prints the same properties as equals, with settingsId labelled id.
     */
    override fun toString(): String {
        return "ApplicationSettings(" +
                "id=$settingsId, " +
                "appShortcut=$appShortcut, " +
                "availablePeriod=$availablePeriod, " +
                "deviceLogUrl=$deviceLogUrl, " +
                "deviceLogUsername=$deviceLogUsername, " +
                "deviceLogPassword=$deviceLogPassword, " +
                "emergencyStatusUrl=$emergencyStatusUrl, " +
                "emergencyStatusUsername=$emergencyStatusUsername, " +
                "emergencyStatusPassword=$emergencyStatusPassword, " +
                "powerSearchAvailableSince=$powerSearchAvailableSince, " +
                "serverVersion=$serverVersion, " +
                "publicationInterval=$publicationInterval, " +
                "semanticSearchPeriod=$semanticSearchPeriod" +
                ")"
    }
}
