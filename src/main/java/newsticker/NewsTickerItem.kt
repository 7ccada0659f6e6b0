/*
 * Holds one news ticker entry as eight strings plus a mutable layout type. It parcels the eight
 * strings in declaration order followed by the layout int. The Parcel constructor and
 * writeToParcel must keep that order in step, and the channel relies on this layout when it embeds
 * items in its own parcel.
 */
package newsticker

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class NewsTickerItem (
    val title: String,
    val link: String,
    val description: String,
    val category: String,
    val pubDate: String,
    val imageUrl: String,
    val paidContentType: String,
    val guid: String,
    var layoutType: Int
    ) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewsTickerItem> = object : Parcelable.Creator<NewsTickerItem> {
            override fun createFromParcel(parcel: Parcel): NewsTickerItem {
                return NewsTickerItem(parcel)
            }

            override fun newArray(size: Int): Array<NewsTickerItem?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Takes layoutType first and passes it last to the primary constructor. The two constructors
     * differ only in argument order, which keeps their signatures distinct.
     */
    constructor(
        layoutType: Int,
        title: String,
        link: String,
        description: String,
        category: String,
        pubDate: String,
        imageUrl: String,
        paidContentType: String,
        guid: String,
    ) : this(title, link, description, category, pubDate, imageUrl, paidContentType, guid, layoutType)

    constructor(parcel: Parcel) : this(
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readString().toString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(link)
        parcel.writeString(description)
        parcel.writeString(category)
        parcel.writeString(pubDate)
        parcel.writeString(imageUrl)
        parcel.writeString(paidContentType)
        parcel.writeString(guid)
        // Written last to match the final readInt. Because layoutType is a var, the parcel carries
        // whatever value it holds when it is written.
        parcel.writeInt(layoutType)
    }

    override fun describeContents(): Int {
        return 0
    }
}
