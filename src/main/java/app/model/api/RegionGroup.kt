/*
 * Region group that can be serialized through RegionGroupSerializer and passed between Android
 * components as a Parcelable. Identity rests on shortcut alone, because equals and hashCode ignore
 * name and enabled.
 */
package app.model.api

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable(with = RegionGroupSerializer::class)
class RegionGroup() : Parcelable {

    var enabled = false
    /**
     * After the no-argument constructor, reading this, including through equals, hashCode or
     * toString, throws until it is assigned.
     */
    lateinit var shortcut: String
    var name: String? = null


    constructor(shortcut: String, name: String?) : this() {
        this.shortcut = shortcut
        this.name = name
    }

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

    override fun describeContents() = 0

    /**
     * Only shortcut and name are written, so enabled comes back false after a parcel round trip,
     * and CREATOR must read them in this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(shortcut)
            writeString(name)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RegionGroup> = object : Parcelable.Creator<RegionGroup> {
            // Reads back the two strings writeToParcel wrote, in the same order.
            override fun createFromParcel(source: Parcel): RegionGroup = RegionGroup(source.readString()!!, source.readString())

            override fun newArray(size: Int): Array<RegionGroup?> = arrayOfNulls(size)
        }
    }
}
