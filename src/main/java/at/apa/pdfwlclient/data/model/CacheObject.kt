/*
 * Room entity keyed by url that stores two Long values, lastModified and lastHeadRequest.
 */
package at.apa.pdfwlclient.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class CacheObject (
    @PrimaryKey
    var url: String,
    var lastModified: Long,
    var lastHeadRequest: Long
)
