/*
 * Client update details, decoded from JSON and stored as a Room table row.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * updateInfoId is Transient: JSON never carries it, so decoding always sets the key to 0.
 */
@Serializable
@Entity
data class ClientUpdateInfo(
    @PrimaryKey
    @Transient
    var updateInfoId: Long? = 0,
    var infoText: String? = null,
    var updateUrl: String? = null,
    var version: String? = null
)
