/*
 * Holds application settings as one data class that serves both as a Room table row and as a
 * kotlinx.serialization payload. The id is transient, so serialization never writes or reads it,
 * and every decoded instance keeps the default key 1.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import app.util.LocalDateSerializer

/**
 * Application settings.
 * @property availablePeriod Available period of the data.
 * @property deviceLogUrl URL of the device log server.
 * @property emergencyStatusUrl URL of the emergency status server.
 * @constructor Creates new instance of the application settings.
 */
@Entity
@Serializable
data class ApplicationSettings(
    @PrimaryKey @Transient
    var id: Long? = 1,
    var availablePeriod: Int?,
    var deviceLogUrl: String? = null,
    var deviceLogUsername: String? = null,
    var deviceLogPassword: String? = null,
    var emergencyStatusUrl: String? = null,
    var emergencyStatusUsername: String? = null,
    var emergencyStatusPassword: String? = null,
    @Serializable(with = LocalDateSerializer::class)
    var powerSearchAvailableSince: LocalDate? = null,
    var serverVersion: Int? = null,
    var publicationInterval: Int? = null
){
    @Ignore var updateInfo: ClientUpdateInfo? = null
    @Ignore var features: ApplicationFeatures? = null
    @Ignore var aboSettings: AboSettings? = null
    @Ignore var statisticsTrackerSettings: StatisticsTrackerSettings? = null
}
