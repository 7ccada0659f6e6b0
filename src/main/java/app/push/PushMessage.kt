package app.push

import android.os.Parcel
import android.os.Parcelable

/**
 * Represents a Push Message
 */
data class PushMessage(
    val message: String = "",  // The message from the push
    val issueId: String = "",  // Id of the issue
    val image: String = "",   // Url of the image shown on the push
    val weblinkUrl: String = "", // Url of a web link
    val notificationManagerId: Int = 0,
    val pagePosition: Int = -1, // The page number
    val mutationShortCut: String = "", // Short cut of a mutation
    val issueDate: String = "", // Date of the issue
    val newsTickerChannelId: String = "", // News ticker channel id
    val newsTickerItemId: String = "", // News ticker item id
    var pushType: String = ""
) : Parcelable {

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "Push(message=$message, issueId=$issueId, image=$image, weblinkUrl=$weblinkUrl, " +
                "notificationManagerId=$notificationManagerId, pagePosition=$pagePosition, " +
                "mutationShortCut=$mutationShortCut, issueDate=$issueDate, " +
                "newsTickerChannelId=$newsTickerChannelId, newsTickerItemId=$newsTickerItemId, " +
                "pushType=$pushType)"
    }

    /**
     * Field order here is the wire format, so whatever reads the parcel must read the same eleven
     * values in exactly this order. Adding, removing or reordering a field means changing both
     * sides together, or every later value is read into the wrong property.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(message)
        writeString(issueId)
        writeString(image)
        writeString(weblinkUrl)
        writeInt(notificationManagerId)
        writeInt(pagePosition)
        writeString(mutationShortCut)
        writeString(issueDate)
        writeString(newsTickerChannelId)
        writeString(newsTickerItemId)
        writeString(pushType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = object : Parcelable.Creator<PushMessage> {
            // Reads the eleven values in the order writeToParcel writes them.
            override fun createFromParcel(parcel: Parcel) = PushMessage(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<PushMessage>(size)
        }
    }
}
