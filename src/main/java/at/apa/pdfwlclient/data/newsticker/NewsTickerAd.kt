/*
 * A parcelable and serializable value that places an ad in the news ticker by row, height and ad
 * unit. It compares, hashes and prints itself from all three fields, like a data class. It writes
 * itself to a Parcel field by field, and the CREATOR reads the fields back in the same order.
 */
package at.apa.pdfwlclient.data.newsticker

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable
import kotlin.jvm.JvmField

@Serializable
class NewsTickerAd(
    val rowPosition0Indexed: Int,
    val heightPx: Int,
    val adUnitId: String
) : Parcelable {
    /**
     * Two ads are equal only when their row, height and ad unit id all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsTickerAd) return false

        if (rowPosition0Indexed != other.rowPosition0Indexed) return false
        if (heightPx != other.heightPx) return false
        if (adUnitId != other.adUnitId) return false

        return true
    }

    /**
     * Fields are folded with multiplier 31, so row 2, height 50 and id hash h give (2*31+50)*31+h.
     */
    override fun hashCode(): Int {
        var result = rowPosition0Indexed
        result = 31 * result + heightPx
        result = 31 * result + adUnitId.hashCode()
        return result
    }

    override fun toString(): String {
        return "NewsTickerAd(rowPosition0Indexed=$rowPosition0Indexed, heightPx=$heightPx, adUnitId=$adUnitId)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order (row, height, id) must match the read order in createFromParcel, or the
     * fields come back swapped.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(this.rowPosition0Indexed)
        dest.writeInt(this.heightPx)
        dest.writeString(this.adUnitId)
    }

    class ParcelCreator : Parcelable.Creator<NewsTickerAd> {
        override fun createFromParcel(parcel: Parcel): NewsTickerAd {
            // The !! throws if the parcel holds a null string where adUnitId should be.
            return NewsTickerAd(parcel.readInt(), parcel.readInt(), parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<NewsTickerAd?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsTickerAd> = ParcelCreator()
    }
}
