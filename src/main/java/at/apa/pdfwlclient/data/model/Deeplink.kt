/*
 * Models four in-app link targets as a closed set of data classes that Android can pass between
 * components as Parcelables. Each subclass writes its fields to a Parcel in writeToParcel and
 * rebuilds itself in its CREATOR by reading them back in the same order, since Parcel values carry
 * no field names. All fields are nullable strings apart from OpenIssue.pagePosition, and every
 * field has a default, so any subset can be supplied.
 */
package at.apa.pdfwlclient.data.model

import android.os.Parcel
import android.os.Parcelable

sealed class Deeplink : Parcelable {

    /**
     * Every argument is optional; pagePosition defaults to -1 rather than null because it is a
     * non-null Int.
     */
    data class OpenIssue(
        val issueId: String? = null,
        val pageId: String? = null,
        val issueTitle: String? = null,
        val newsItemId: String? = null,
        val mutation: String? = null,
        val date: String? = null,
        val pagePosition: Int = -1
    ) : Deeplink() {
        /**
         * Returns 0 because the parcel holds no file descriptors.
         */
        override fun describeContents(): Int = 0

        /**
         * Writes six strings and then the int in constructor order, which createFromParcel relies
         * on.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(issueId)
            dest.writeString(pageId)
            dest.writeString(issueTitle)
            dest.writeString(newsItemId)
            dest.writeString(mutation)
            dest.writeString(date)
            dest.writeInt(pagePosition)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OpenIssue> = object : Parcelable.Creator<OpenIssue> {
                // Reads values positionally into the constructor, so swapping two writes would
                // silently put, for example, the pageId into issueId.
                override fun createFromParcel(parcel: Parcel): OpenIssue = OpenIssue(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt()
                )

                override fun newArray(size: Int): Array<OpenIssue?> = arrayOfNulls(size)
            }
        }
    }

    data class OpenShelf(
        val shelfKey: String? = null
    ) : Deeplink() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(shelfKey)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OpenShelf> = object : Parcelable.Creator<OpenShelf> {
                override fun createFromParcel(parcel: Parcel): OpenShelf = OpenShelf(
                    parcel.readString()
                )

                override fun newArray(size: Int): Array<OpenShelf?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * The channel GUID is written before the item GUID, and the CREATOR reads them back in that
     * order.
     */
    data class OpenNews(
        val newsTickerChannelGuid: String? = null,
        val newsTickerItemGuid: String? = null
    ) : Deeplink() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(newsTickerChannelGuid)
            dest.writeString(newsTickerItemGuid)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<OpenNews> = object : Parcelable.Creator<OpenNews> {
                override fun createFromParcel(parcel: Parcel): OpenNews = OpenNews(
                    parcel.readString(),
                    parcel.readString()
                )

                override fun newArray(size: Int): Array<OpenNews?> = arrayOfNulls(size)
            }
        }
    }

    data class RedeemVoucher(
        val voucherToken: String? = null
    ) : Deeplink() {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(voucherToken)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<RedeemVoucher> = object : Parcelable.Creator<RedeemVoucher> {
                override fun createFromParcel(parcel: Parcel): RedeemVoucher = RedeemVoucher(
                    parcel.readString()
                )

                override fun newArray(size: Int): Array<RedeemVoucher?> = arrayOfNulls(size)
            }
        }
    }
}
