package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A special page class for the archive list which only contains the page
 * metadata and no content lists.
 *
 */
@Serializable
class ArchivePage(
    @SerialName("hasNext")
    var isHasNext : Boolean = false,
    var number : Int = 0,
    var size : Int = 0,
    var totalElements : Int = 0
)
