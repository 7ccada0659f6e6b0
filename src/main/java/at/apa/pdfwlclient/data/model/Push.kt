/*
 * Carries one push notification's data between Android components as a Parcelable value. A parcel
 * is read back by position, so writeToParcel and CREATOR.createFromParcel must use the same field
 * order and types, and a new field has to be added to both. Only pushType is mutable.
 */
package at.apa.pdfwlclient.data.model

import android.os.Parcel
import android.os.Parcelable

data class Push(val message: String = "",
                val issueId: String = "",
                val image: String = "",
                val weblinkUrl: String = "",
                val notificationManagerId: Int = 0,
                val pagePosition: Int = -1,
                val mutationShortCut: String = "",
                val issueDate: String = "",
                val newsTickerChannelId: String = "",
                val newsTickerItemId: String = "",
                var pushType: String = "") : Parcelable {

    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes all eleven constructor properties in declaration order, with the two Ints between
     * weblinkUrl and mutationShortCut.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(message)
        dest.writeString(issueId)
        dest.writeString(image)
        dest.writeString(weblinkUrl)
        dest.writeInt(notificationManagerId)
        dest.writeInt(pagePosition)
        dest.writeString(mutationShortCut)
        dest.writeString(issueDate)
        dest.writeString(newsTickerChannelId)
        dest.writeString(newsTickerItemId)
        dest.writeString(pushType)
    }

    companion object {
        const val PUSHTYPE_ISSUEPUSH = "PUSHTYPE_ISSUEPUSH"
        const val PUSHTYPE_WEBLINK = "PUSHTYPE_WEBLINK"
        const val PUSHTYPE_BACKGROUNDPUSH = "PUSHTYPE_BACKGROUNDPUSH"
        const val PUSHTYPE_ALERT = "PUSHTYPE_ALERT"
        const val PUSHTYPE_LIVECONTENT = "PUSHTYPE_LIVECONTENT"
        const val PUSHTYPE_CLEVERPUSH = "PUSHTYPE_CLEVERPUSH"
        const val PUSHTYPE_NEWS = "PUSHTYPE_NEWS"
        @JvmField
        val CREATOR: Parcelable.Creator<Push> = object : Parcelable.Creator<Push> {
            override fun createFromParcel(parcel: Parcel): Push {
                // Reads in exactly the write order. The !! holds for parcels from writeToParcel,
                // which writes only non-null Strings; a null string would throw here.
                return Push(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
            }

            // Used for array reads; every slot starts as null.
            override fun newArray(size: Int): Array<Push?> {
                return arrayOfNulls(size)
            }
        }
    }
}
