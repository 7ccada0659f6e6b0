/*
 * Carries the decoded result of a payment verification, with product, provider, checksum and
 * status.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Missing keys decode as null because every field defaults to null.
 */
@Serializable
data class VerifyPaymentResponse(
    val paymentProductInfo: PaymentProductInfo? = null,
    val paymentProvider: String? = null,
    val receiptChecksum: String? = null,
    val status: String? = null,
    val statusMessage: String? = null,
)
