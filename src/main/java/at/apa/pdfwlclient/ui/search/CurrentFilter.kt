/*
 * Carries the applied search filter between Android components by writing its dates, period,
 * regions and selected region shortcut into a Parcel and rebuilding it from one. writeToParcel and
 * createFromParcel must stay in step: they write and read each field in the same order, and the
 * region list is preceded by its size.
 */
package at.apa.pdfwlclient.ui.search

import android.os.Parcel
import android.os.Parcelable
import at.apa.pdfwlclient.data.model.api.Region
import java.time.LocalDate

/**
 * Holds the currently applied search filter
 */
data class CurrentFilter(
    val oldestPossibleDate: LocalDate,
    val searchPeriod: String,
    val dateFrom: LocalDate,
    val dateTo: LocalDate,
    val regions: List<Region>,
    val selectedRegionShortCut: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(oldestPossibleDate)
        dest.writeString(searchPeriod)
        dest.writeSerializable(dateFrom)
        dest.writeSerializable(dateTo)
        // The count written here tells the reader how many Region entries to rebuild; for example,
        // two regions write 2, followed by the data of both regions.
        dest.writeInt(regions.size)
        for (region in regions) {
            region.writeToParcel(dest, flags)
        }
        dest.writeString(selectedRegionShortCut)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CurrentFilter> {
        override fun createFromParcel(parcel: Parcel): CurrentFilter {
            val oldestPossibleDate = parcel.readSerializable() as LocalDate
            val searchPeriod = parcel.readString() as String
            val dateFrom = parcel.readSerializable() as LocalDate
            val dateTo = parcel.readSerializable() as LocalDate
            val n = parcel.readInt()
            val regions = ArrayList<Region>(n)
            for (i in 0 until n) {
                regions.add(Region.CREATOR.createFromParcel(parcel))
            }
            // Unlike searchPeriod, the shortcut can come back as null, which matches its nullable
            // declaration.
            val selectedRegionShortCut = parcel.readString()
            return CurrentFilter(oldestPossibleDate, searchPeriod, dateFrom, dateTo, regions, selectedRegionShortCut)
        }

        override fun newArray(size: Int): Array<CurrentFilter?> {
            return arrayOfNulls(size)
        }
    }
}
