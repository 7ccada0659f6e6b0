/*
 * Carries the application's feature switches, decoded from JSON with kotlinx.serialization and
 * kept as one Room row keyed by parentId.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * parentId is Transient, so decoding always leaves it 0; every flag defaults to null, so an absent
 * JSON key reads as unknown rather than false, and JSON names differ from column names.
 */
@Entity
@Serializable
data class ApplicationFeatures(
    @PrimaryKey
    @Transient
    var parentId: Long? = 0L,

    @ColumnInfo(name = "powerSearchEnabled")
    @SerialName("powerSearch")
    var isPowerSearchEnabled: Boolean? = null,

    @ColumnInfo(name = "shareLinkEnabled")
    @SerialName("shareLink")
    var isShareLinkEnabled: Boolean? = null,

    @ColumnInfo(name = "voucherEnabled")
    @SerialName("voucher")
    var isVoucherEnabled: Boolean? = null,

    @ColumnInfo(name = "nativeIAPEnabled")
    @SerialName("nativeIAP")
    var isNativeIAPEnabled: Boolean? = null,

    @ColumnInfo(name = "nativeAuthViewEnabled")
    @SerialName("nativeAuthview")
    var isNativeAuthViewEnabled: Boolean? = null,
    @ColumnInfo(name = "pdfAdContent")
    @SerialName("pdfAdContent")
    var pdfAdContent: Boolean? = null,
)
