/*
 * Holds one live content channel as immutable fields and lets it be passed between Android
 * components through a Parcel. writeToParcel writes every field in a fixed order, so reading them
 * back must use the same order and types.
 */
package livecontent.channel

import android.os.Parcel
import android.os.Parcelable
import parcel.ParcelCreator

data class LiveContentChannel(
    val id: String,
    val notAuthorizedUrl: String,
    val description: String,
    val url: String,
    val isLoginrequired: Boolean,
    val lastModified: String,
    val authHeaderType: String?
) : Parcelable {

    // Hashing, printing and parceling use the field order id, isLoginrequired, notAuthorizedUrl, ...
    // which differs from the constructor's parameter order.
    override fun hashCode(): Int {
        // Each step multiplies by 31 and adds the next field's hash. A Boolean hashes to 1231 for
        // true or 1237 for false, and a null authHeaderType adds 0.
        var result = id.hashCode()
        result = 31 * result + isLoginrequired.hashCode()
        result = 31 * result + notAuthorizedUrl.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + lastModified.hashCode()
        result = 31 * result + (authHeaderType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "LiveContentChannel(id=$id, isLoginrequired=$isLoginrequired, notAuthorizedUrl=$notAuthorizedUrl, description=$description, url=$url, lastModified=$lastModified, authHeaderType=$authHeaderType)"

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The Boolean is stored as an Int, 1 for true and 0 for false, so the reader must read an
        // Int in this position.
        dest.writeInt(if (isLoginrequired) 1 else 0)
        dest.writeString(notAuthorizedUrl)
        dest.writeString(description)
        dest.writeString(url)
        dest.writeString(lastModified)
        // writeString accepts null, so a missing authHeaderType is written as a null string.
        dest.writeString(authHeaderType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveContentChannel> = ParcelCreator(17)
    }
}
