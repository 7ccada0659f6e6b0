/*
 * Decodes and parcels a mutation entry: decoding needs name and shortcut, a missing freeMutation
 * key gives isFreeMutation false, and a missing type gives null.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class MutationResponse(
    @SerialName("freeMutation")
    val isFreeMutation: Boolean = false,
    val name: String,
    val shortcut: String,
    val type: String? = null
) : Parcelable
