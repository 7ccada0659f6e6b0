/*
 * Maps one row's JSON config into a Room table keyed by the JSON "id" value, plus two fields kept
 * outside the table.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Entity
data class CalvitraRowConfig(
    @PrimaryKey @SerialName("id")
    var categoryId: Int? = null,
    var key: String? = null,
    var order: Int? = null,
    var pageSize: Int? = null,
    var title: String? = null,

    val showAllLabel: String? = null,
    val showAll: Boolean? = null,
) {
    /**
     * Not stored, so a row read from the database has null here until it is set.
     */
    @Ignore
    var shelfIssuesResponse: ShelfIssuesResponse? = null

    /**
     * Not stored either; every instance starts at 0.
     */
    @Ignore
    var snappedToPosition = 0
}
