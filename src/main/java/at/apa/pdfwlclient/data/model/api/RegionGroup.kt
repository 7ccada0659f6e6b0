/*
 * Describes a region group that is a Room entity keyed by shortcut, kotlinx-serializable and
 * Parcelable. Equality and hashing use shortcut alone, so groups with different names compare
 * equal.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Entity
@Serializable
data class RegionGroup(
    @PrimaryKey
    var shortcut: String,
    var name: String? = null,
): Parcelable {
    /**
     * UI-only flag: Room, serialization and the parcel all skip it, so it resets to false after
     * any round trip.
     */
    @Ignore
    @Transient
    var isExpanded: Boolean = false

    /**
     * The javaClass check makes a subclass instance unequal even with the same shortcut.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RegionGroup

        if (shortcut != other.shortcut) return false

        return true
    }

    override fun hashCode(): Int {
        return shortcut.hashCode()
    }

    override fun toString(): String {
        return "RegionGroup(shortcut=$shortcut, name=$name)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must match createFromParcel: shortcut, then name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(shortcut)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegionGroup> = Creator()
    }

    class Creator : Parcelable.Creator<RegionGroup> {
        /**
         * The !! holds for parcels from writeToParcel, since shortcut is non-null.
         */
        override fun createFromParcel(parcel: Parcel): RegionGroup {
            return RegionGroup(
                parcel.readString()!!,
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RegionGroup?> {
            return arrayOfNulls(size)
        }
    }
}
