/*
 * Holds one issue record decoded from backend JSON with kotlinx.serialization. Dates go through
 * LocalDateSerializer, and the "active" and "alreadyPurchased" keys map to the boolean properties.
 * The class also implements Parcelable by hand. writeToParcel writes every property, including the
 * three transient download fields that JSON skips, and CREATOR reads them back positionally in the
 * same order. Nullable ints and the sub-issue list carry a leading 0/1 presence marker, and
 * sub-issues recurse through the same write and read code.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcel
import android.os.Parcelable
import java.time.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import app.model.api.MutationResponse
import app.util.LocalDateSerializer

/**
 * Representation of an issue as returned by the backend
 */
@Serializable
data class IssueResponse(

    val issueId: String,

    @Serializable(with = LocalDateSerializer::class)
    val issueDate: LocalDate,

    @Serializable(with = LocalDateSerializer::class)
    val visibleDate: LocalDate? = null,

    val issueName: String,

    val firstPageThumbUrl: String,

    val mutation: MutationResponse,

    @SerialName("active")
    var isActive: Boolean = false,

    @SerialName("alreadyPurchased")
    var isAlreadyPurchased: Boolean = false,

    var banderoleUrl: String? = null,

    var contentTypes: List<String>? = null,

    var hasSubIssues: Boolean = false,

    var issueDirectory: String? = null,

    var issueVersion: Int = 0,

    var newsItemCount: Int? = null,

    var pageCount: Int? = null,

    var subIssues: List<IssueResponse>? = null,

    var statsId: String? = null,

    var thumbHeight: Int = 0,
    var thumbWidth: Int = 0,

    var zipBytes: Int = 0,

    @Transient
    var downloadProgress: Float = -1f,

    @Transient
    var isDownloadPaused: Boolean = true,

    @Transient
    var isReadable: Boolean = false

) : Parcelable {
    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<IssueResponse> = object : Parcelable.Creator<IssueResponse> {
            // Arguments are read positionally in the exact order writeToParcel wrote them. A
            // property added or moved in only one of the two methods shifts every later read.
            override fun createFromParcel(source: Parcel): IssueResponse =
                IssueResponse(
                    source.readString()!!,
                    source.readSerializable() as LocalDate,
                    source.readSerializable() as LocalDate?,
                    source.readString()!!,
                    source.readString()!!,
                    MutationResponse.CREATOR.createFromParcel(source),
                    source.readInt() != 0,
                    source.readInt() != 0,
                    source.readString(),
                    source.createStringArrayList(),
                    source.readInt() != 0,
                    source.readString(),
                    source.readInt(),
                    if (source.readInt() == 0) {
                        null
                    } else {
                        source.readInt()
                    },
                    if (source.readInt() == 0) {
                        null
                    } else {
                        source.readInt()
                    },
                    if (source.readInt() == 0) {
                        null
                    } else {
                        // List builds its elements in index order, so children come back in the
                        // order they were written, each read recursively by this same creator.
                        List(source.readInt()) { _ -> IssueResponse.CREATOR.createFromParcel(source) }
                    },
                    source.readString(),
                    source.readInt(),
                source.readInt(),
                    source.readInt(),
                    source.readFloat(),
                    source.readInt() != 0,
                    source.readInt() != 0
                )

            // Returns an array of the requested size with every slot null.
            override fun newArray(size: Int): Array<IssueResponse?> = arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because none of the written values is flagged as special content.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.let {
            it.writeString(issueId)
            // LocalDate is written as a Java-serializable object and cast back on read; a null
            // visibleDate comes back as null.
            it.writeSerializable(issueDate)
            it.writeSerializable(visibleDate)
            it.writeString(issueName)
            it.writeString(firstPageThumbUrl)
            mutation.writeToParcel(it, flags)
            it.writeInt(if (isActive) 1 else 0)
            it.writeInt(if (isAlreadyPurchased) 1 else 0)
            it.writeString(banderoleUrl)
            // A null list is written as a -1 length and createStringArrayList returns null for it,
            // so no separate marker is needed.
            it.writeStringList(contentTypes)
            it.writeInt(if (hasSubIssues) 1 else 0)
            it.writeString(issueDirectory)
            it.writeInt(issueVersion)
            // The inner writeInt(1) runs while the outer argument is evaluated, so the marker
            // lands before the value. For example, 42 is written as 1 then 42, and null as a
            // single 0.
            it.writeInt(if (newsItemCount == null) 0 else { it.writeInt(1); newsItemCount!! })
            it.writeInt(if (pageCount == null) 0 else { it.writeInt(1); pageCount!! })
            // Writes a marker, then the size, then each child recursively. For example, two
            // children give 1, 2, the first child's fields, then the second child's fields.
            if (subIssues == null) it.writeInt(0) else { it.writeInt(1); it.writeInt(subIssues!!.size); subIssues!!.forEach { issue -> issue.writeToParcel(it, flags) } }
            it.writeString(statsId)
            it.writeInt(thumbHeight)
            it.writeInt(thumbWidth)
            it.writeInt(zipBytes)
            // These transient fields are skipped in JSON but still carried across the parcel.
            it.writeFloat(downloadProgress)
            it.writeInt(if (isDownloadPaused) 1 else 0)
            it.writeInt(if (isReadable) 1 else 0)
        }
    }
}
