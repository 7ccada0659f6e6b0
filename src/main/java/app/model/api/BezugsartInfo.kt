/*
 * Holds six immutable properties, five nullable strings and an Int voucherDefId defaulting to 0,
 * serialized through BezugsartInfoSerializer. equals and hashCode use the same six properties, so
 * equal instances hash alike. In the internal constructor, seen = 33, which is 1 + 32, keeps
 * bezugsart and voucherDefId and resets the other four properties to null.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = BezugsartInfoSerializer::class)
class BezugsartInfo(
    val bezugsart: String? = null,
    val paymentProductId: String? = null,
    val paymentProductType: String? = null,
    val paymentProvider: String? = null,
    val voucherCode: String? = null,
    val voucherDefId: Int = 0,
) {
    /**
     * Compares with ==, so null matches null and voucherDefId compares as a plain Int.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BezugsartInfo) return false
        if (bezugsart != other.bezugsart) return false
        if (paymentProductId != other.paymentProductId) return false
        if (paymentProductType != other.paymentProductType) return false
        if (paymentProvider != other.paymentProvider) return false
        if (voucherCode != other.voucherCode) return false
        if (voucherDefId != other.voucherDefId) return false
        return true
    }

    /**
     * Null strings contribute 0, and voucherDefId contributes its own value because an Int hashes
     * to itself, so an all-default instance hashes to 0.
     */
    override fun hashCode(): Int {
        var result = bezugsart?.hashCode() ?: 0
        result = 31 * result + (paymentProductId?.hashCode() ?: 0)
        result = 31 * result + (paymentProductType?.hashCode() ?: 0)
        result = 31 * result + (paymentProvider?.hashCode() ?: 0)
        result = 31 * result + (voucherCode?.hashCode() ?: 0)
        result = 31 * result + voucherDefId.hashCode()
        return result
    }

    override fun toString(): String {
        return "BezugsartInfo(bezugsart=$bezugsart, paymentProductId=$paymentProductId, paymentProductType=$paymentProductType, paymentProvider=$paymentProvider, voucherCode=$voucherCode, voucherDefId=$voucherDefId)"
    }

    /**
     * The constructor the serializer calls: bit n of seen is set when element n was read, and a
     * clear bit gives that property its default.
     */
    internal constructor(
        seen: Int,
        bezugsart: String?,
        paymentProductId: String?,
        paymentProductType: String?,
        paymentProvider: String?,
        voucherCode: String?,
        voucherDefId: Int
    ) : this(
        if (seen and 1 == 0) null else bezugsart,
        if (seen and 2 == 0) null else paymentProductId,
        if (seen and 4 == 0) null else paymentProductType,
        if (seen and 8 == 0) null else paymentProvider,
        if (seen and 16 == 0) null else voucherCode,
        if (seen and 32 == 0) 0 else voucherDefId
    )

    /**
     * Empty companion that gives the serialization plugin a place to attach serializer().
     */
    companion object
}
