/*
 * Holds one live content channel's settings and makes it Parcelable so it can be passed between
 * Android components. writeToParcel writes the seven fields in a fixed order, and ParcelCreator
 * reads them back in that same order, so the two must always change together. equals and hashCode
 * compare every field, including the nullable authHeaderType.
 */
package at.apa.pdfwlclient.data.livecontent

import android.os.Parcel
import android.os.Parcelable

class LiveContentChannel(
    val id: String,
    var loginRequired: Boolean,
    var notAuthorizedUrl: String,
    var description: String,
    var url: String,
    var lastModified: String,
    val authHeaderType: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The Boolean is written as an int, 1 for true and 0 for false; the reader treats any
        // nonzero value as true.
        dest.writeInt(if (loginRequired) 1 else 0)
        dest.writeString(notAuthorizedUrl)
        dest.writeString(description)
        dest.writeString(url)
        dest.writeString(lastModified)
        // authHeaderType is the only nullable field; writeString accepts null and readString
        // returns it as null.
        dest.writeString(authHeaderType)
    }

    class ParcelCreator : Parcelable.Creator<LiveContentChannel>{
        override fun createFromParcel(parcel: Parcel): LiveContentChannel {
            val id = parcel.readString()
            val isLoginRequired = parcel.readInt() != 0
            val notAuthorizedUrl = parcel.readString()
            val description = parcel.readString()
            val url = parcel.readString()
            val lastModified = parcel.readString()
            val authHeaderType = parcel.readString()

            // Every string except authHeaderType is asserted non-null, so a parcel holding null in
            // any of them throws NullPointerException here.
            val channel = LiveContentChannel(
                id!!,
                isLoginRequired,
                notAuthorizedUrl!!,
                description!!,
                url!!,
                lastModified!!,
                authHeaderType)

            return channel
        }

        override fun newArray(size: Int): Array<LiveContentChannel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveContentChannel> = ParcelCreator()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveContentChannel) return false

        if (id != other.id) return false
        if (loginRequired != other.loginRequired) return false
        if (notAuthorizedUrl != other.notAuthorizedUrl) return false
        if (description != other.description) return false
        if (url != other.url) return false
        if (lastModified != other.lastModified) return false
        if (authHeaderType != other.authHeaderType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + loginRequired.hashCode()
        result = 31 * result + notAuthorizedUrl.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + lastModified.hashCode()
        // A null authHeaderType contributes 0, which agrees with equals, where two nulls compare
        // equal.
        result = 31 * result + (authHeaderType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LiveContentChannel(" +
                "id=$id, " +
                "isLoginrequired=$loginRequired, " +
                "notAuthorizedUrl=$notAuthorizedUrl, " +
                "description=$description, " +
                "url=$url, " +
                "lastModified=$lastModified, " +
                "authHeaderType=${authHeaderType})"
    }


}
