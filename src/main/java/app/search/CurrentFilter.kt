/*
 * Holds the search filter state (date bounds, period label, region list and selected region) and
 * writes it to and reads it from a Parcel by hand. writeToParcel and createFromParcel must keep
 * the same field order: date, period, two dates, region count, each region, then the nullable
 * selected shortcut.
 */
package app.search

import android.os.Parcel
import android.os.Parcelable
import app.model.api.Region
import java.time.LocalDate

data class CurrentFilter(val oldestPossibleDate: LocalDate, val searchPeriod: String, val dateFrom: LocalDate, val dateTo: LocalDate, val regions: List<Region>, val selectedRegionShortCut: String?): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
       with(dest) {
           writeSerializable(oldestPossibleDate)
           writeString(searchPeriod)
           writeSerializable(dateFrom)
           writeSerializable(dateTo)
           // The count goes first so the reader knows how many regions follow; an empty list
           // writes 0 and no regions.
           writeInt(regions.size)
           regions.forEach {
               dest.writeParcelable(it, flags)
           }
           writeString(selectedRegionShortCut)
       }
    }

    companion object CREATOR : Parcelable.Creator<CurrentFilter> {
        override fun createFromParcel(parcel: Parcel): CurrentFilter {
            val oldestPossibleDate = parcel.readSerializable() as LocalDate
            // Non-null here because writeToParcel always writes a non-null period.
            val searchPeriod = parcel.readString()
            val dateFrom = parcel.readSerializable() as LocalDate
            val dateTo = parcel.readSerializable() as LocalDate
            val regionsSize = parcel.readInt()
            val regions: MutableList<Region> = mutableListOf()
            for (i in 0 until regionsSize) {
                regions.add(androidx.core.os.ParcelCompat.readParcelable(parcel, Region::class.java.classLoader, Region::class.java)!!)
            }
            // The selected shortcut is read last, matching the write order, and may be null.
            return CurrentFilter(
                oldestPossibleDate,
                searchPeriod!!,
                dateFrom,
                dateTo,
                regions,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CurrentFilter?> {
            return arrayOfNulls(size)
        }
    }
}
