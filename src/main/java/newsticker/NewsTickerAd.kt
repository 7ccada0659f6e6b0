/*
 * Holds one ad slot's row position, pixel height and ad unit id, and parcels them as a fixed
 * sequence of two ints and a string.
 */
package newsticker

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class NewsTickerAd (
    val rowPosition0Indexed: Int,
    val heightPx: Int,
    val adUnitId: String,
    ) : Parcelable {

    /**
     * Takes the id before the height and only reorders them into the primary constructor.
     */
    constructor(rowPosition0Indexed: Int, adUnitId: String, heightPx: Int) : this(rowPosition0Indexed, heightPx, adUnitId)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsTickerAd> = object : Parcelable.Creator<NewsTickerAd> {
            override fun createFromParcel(parcel: Parcel): NewsTickerAd {
                return NewsTickerAd(parcel)
            }

            override fun newArray(size: Int): Array<NewsTickerAd?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString().toString()
    )

    /**
     * The Parcel constructor reads in this exact order (row, height, id), so changing one side
     * alone shifts the later fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(rowPosition0Indexed)
        parcel.writeInt(heightPx)
        parcel.writeString(adUnitId)
    }

    override fun describeContents(): Int {
        return 0
    }
}
