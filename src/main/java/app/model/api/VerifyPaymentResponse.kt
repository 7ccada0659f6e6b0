/*
 * Decoded result of a payment verification; every property is nullable and defaults to null, so
 * keys missing from the input leave it unset. Equality, hashing and toString all cover the same
 * five properties.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable
class VerifyPaymentResponse {
    /**
     * These are vals, but the generated deserializer still assigns them from the input.
     */
    val paymentProductInfo: PaymentProductInfo? = null
    val paymentProvider: String? = null
    val receiptChecksum: String? = null
    val status: String? = null
    val statusMessage: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerifyPaymentResponse) return false

        if (paymentProductInfo != other.paymentProductInfo) return false
        if (paymentProvider != other.paymentProvider) return false
        if (receiptChecksum != other.receiptChecksum) return false
        if (status != other.status) return false
        if (statusMessage != other.statusMessage) return false

        return true
    }

    /**
     * A null property contributes 0, so a response with every property null hashes to 0; each step
     * multiplies the running value by 31 before adding.
     */
    override fun hashCode(): Int {
        var result = paymentProductInfo.hashCode()
        result = 31 * result + paymentProvider.hashCode()
        result = 31 * result + receiptChecksum.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + statusMessage.hashCode()
        return result
    }

    override fun toString(): String {
        return "VerifyPaymentResponse(" +
                "paymentProductInfo=$paymentProductInfo, " +
                "paymentProvider=$paymentProvider, " +
                "receiptChecksum=$receiptChecksum, " +
                "status=$status, " +
                "statusMessage=$statusMessage" +
                ")"
    }
}
