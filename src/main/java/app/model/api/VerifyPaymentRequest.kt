package app.model.api

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable(with = VerifyPaymentRequestSerializer::class)
data class VerifyPaymentRequest(
    val issueId: String? = null,
    val paymentId: String,
    // Always part of the serialized form, even with its default value
    @Required val paymentProvider: String = "GOOGLE",
) {
    /**
     * Empty companion kept as an extension point; only paymentId has no default and must be
     * supplied.
     */
    companion object
}
