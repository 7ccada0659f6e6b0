/*
 * Describes one news ticker channel: its identity and link, an optional auth header type, two icon
 * flags, its items and its ad slots. It is parcelled flat as four strings, two flag ints, then
 * each list as its size followed by that many entries, and the Parcel constructor reads them back
 * in the same order. Nested items and ads go through their own writeToParcel and CREATOR, so their
 * field layouts must stay in step with those classes.
 */
package newsticker

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class NewsTickerChannel (
    val guid: String,
    val title: String,
    val link: String,
    val authHeaderType: String? = null,
    val showPremiumIcon: Boolean,
    val showFreeIcon: Boolean,
    var newsTickerItemList: List<NewsTickerItem>,
    val ads: List<NewsTickerAd>,
    ) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsTickerChannel> = object : Parcelable.Creator<NewsTickerChannel> {
            override fun createFromParcel(parcel: Parcel): NewsTickerChannel {
                return NewsTickerChannel(parcel)
            }

            override fun newArray(size: Int): Array<NewsTickerChannel?> {
                return arrayOfNulls(size)
            }
        }
    }

    // Lists are read as a count followed by each element, matching writeToParcel
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString(),
        parcel.readInt() == 1,
        parcel.readInt() == 1,
        buildList {
            // A count of zero gives an empty list because the loop body never runs.
            val sizeNews = parcel.readInt()
            for(i in 0 until sizeNews) {
                this.add(NewsTickerItem.CREATOR.createFromParcel(parcel))
            }
        },
        buildList {
            val sizeAd = parcel.readInt()
            for(i in 0 until sizeAd) {
                this.add(NewsTickerAd.CREATOR.createFromParcel(parcel))
            }
        },
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(guid)
        parcel.writeString(title)
        parcel.writeString(link)
        // Unlike the other strings, this one is read back without toString, so a null value stays
        // null.
        parcel.writeString(authHeaderType)
        // Flags are stored as 1 or 0, and the reader treats only 1 as true.
        parcel.writeInt(if(showPremiumIcon) 1 else 0)
        parcel.writeInt(if(showFreeIcon) 1 else 0)
        parcel.writeInt(newsTickerItemList.size)
        for(newsTickerItem in newsTickerItemList) {
            // Items are written back to back with no separators, so reading relies on each item
            // consuming exactly its own nine fields.
            newsTickerItem.writeToParcel(parcel, flags)
        }
        parcel.writeInt(ads.size)
        for(ad in ads) {
            ad.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
