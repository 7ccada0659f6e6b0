/*
 * Holds one region's shortcut, name, default and selection flags and group shortcut, usable both
 * as a Parcelable and through kotlinx.serialization.
 */
package app.model.api

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class Region (
    var shortCut: String,
    var name: String?,
    var isDefaultRegion: Boolean,
    var isSelected: Boolean,
    var regionGroupShortcut: String?,
) : Parcelable {

    // Serialized, but not written to the parcel
    @IgnoredOnParcel
    var regionGroups: List<RegionGroup>? = null
}
