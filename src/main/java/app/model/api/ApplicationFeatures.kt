package app.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * All flags are nullable, so null means the server said nothing and is kept apart from an explicit
 * false.
 */
@Serializable(with = ApplicationFeaturesSerializer::class)
data class ApplicationFeatures (

    /**
     * The id of the parent; not serialized.
     */
    @Transient
    var parentId: Long? = 0L,

    /**
     * True if powersearch should be enabled.
     */
    var isPowerSearchEnabled: Boolean? = null,

    /**
     * True if semanticSearch should be enabled.
     */
    var semanticSearch: Boolean? = null,

    /**
     * True if sharelinks should be enabled.
     */
    var isShareLinkEnabled: Boolean? = null,

    /**
     * True if vouchers should be enabled.
     */
    var isVoucherEnabled: Boolean? = null,

    /**
     * True if native iap should be enabled.
     */
    var isNativeIAPEnabled: Boolean? = null,

    /**
     * True if the native auth view should be enabled.
     */
    var isNativeAuthViewEnabled: Boolean? = null,

    var pdfAdContent: Boolean? = null
) {
    /**
     * Empty companion kept as an extension point for helpers on ApplicationFeatures.
     */
    companion object
}
