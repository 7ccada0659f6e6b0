/*
 * Lets a region group and its regions travel together through an Android Parcel, for example
 * inside an Intent or Bundle. The parcel stores no field names, only position, so writeToParcel
 * and CREATOR must be edited together.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcel
import android.os.Parcelable

data class RegionGroupWithRegions(
    val regionGroup: RegionGroup,
    val regions: List<Region>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        regionGroup.writeToParcel(dest, flags)
        // The count prefix lets the reader size its list and stop after exactly that many regions;
        // an empty list writes 0 and reads back empty.
        dest.writeInt(regions.size)
        regions.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {
        // Reads the layout written by writeToParcel: the group, the region count, then each region.
        @JvmField
        val CREATOR = object : Parcelable.Creator<RegionGroupWithRegions> {
            override fun createFromParcel(source: Parcel): RegionGroupWithRegions {
                val regionGroup = RegionGroup.CREATOR.createFromParcel(source)
                val count = source.readInt()
                val regions = ArrayList<Region>(count)
                repeat(count) { regions.add(Region.CREATOR.createFromParcel(source)) }
                return RegionGroupWithRegions(regionGroup, regions)
            }

            override fun newArray(size: Int): Array<RegionGroupWithRegions?> = arrayOfNulls(size)
        }
    }
}
