package app.model.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A region group with its regions, as the region screen lists them (and the search filter sheet gets them in its arguments). */
@Parcelize
data class RegionGroup2(
    val group: RegionGroup?,
    val regions: List<Region>?,
) : Parcelable
