/*
 * Describes a region that kotlinx serialization reads, Room stores keyed by its shortcut, and
 * Android passes around as a Parcelable. writeToParcel and CREATOR must keep the same field order.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Entity
data class Region(
        @SerialName("shortcut")
        @PrimaryKey
        var shortCut: String,
        var name: String? = null,
        @ColumnInfo(name = "defaultRegion")
        @SerialName("defaultRegion")
        var isDefaultRegion: Boolean = false,
        @ColumnInfo(name = "selected")
        var isSelected: Boolean = false,
        var regionGroupShortcut: String? = null
) : Parcelable {

    @Ignore
    var regionGroups: List<RegionGroup>? = null

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in the order createFromParcel reads them. Booleans are written as 1 or 0,
     * and any non-zero int reads back as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(shortCut)
            writeString(name)
            writeInt(if (isDefaultRegion) 1 else 0)
            writeInt(if (isSelected) 1 else 0)
            writeString(regionGroupShortcut)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Region> = object : Parcelable.Creator<Region> {
            // The !! holds because writeToParcel always writes the non-null shortCut first.
            override fun createFromParcel(source: Parcel): Region = Region(
                    shortCut = source.readString()!!,
                    name = source.readString(),
                    isDefaultRegion = source.readInt() != 0,
                    isSelected = source.readInt() != 0,
                    regionGroupShortcut = source.readString()
            )

            override fun newArray(size: Int): Array<Region?> {
                return arrayOfNulls(size)
            }
        }
    }
}
