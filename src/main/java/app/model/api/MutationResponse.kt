/*
 * Describes a mutation entry with a name, a shortcut, an optional type and logo URL, and a free
 * flag read from "freeMutation". It can be serialized with kotlinx.serialization and also passed
 * through an Android Parcel. For the Parcel, writeToParcel and CREATOR.createFromParcel must keep
 * the same field order.
 */
package app.model.api

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("at.apa.pdfwlclient.data.model.api.MutationResponse")
data class MutationResponse(
    @SerialName("freeMutation") val isFreeMutation: Boolean = false,
    val name: String,
    val shortcut: String,
    val type: String? = null,
    val logoUrl: String? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The flag is stored as an int: 1 for true, 0 otherwise.
        dest.writeInt(if (isFreeMutation) 1 else 0)
        dest.writeString(name)
        dest.writeString(shortcut)
        dest.writeString(type)
        dest.writeString(logoUrl)
    }

    companion object CREATOR : Parcelable.Creator<MutationResponse> {
        /**
         * A null name or shortcut in the parcel becomes an empty string, while type and logoUrl
         * stay nullable.
         */
        override fun createFromParcel(parcel: Parcel): MutationResponse {
            // Read in the same order as writeToParcel
            return MutationResponse(
                isFreeMutation = parcel.readInt() == 1,
                name = parcel.readString() ?: "",
                shortcut = parcel.readString() ?: "",
                type = parcel.readString(),
                logoUrl = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MutationResponse?> {
            return arrayOfNulls(size)
        }
    }
}
