/*
 * Serializable payment-verification request in which issueId may be omitted and defaults to null,
 * while paymentId and paymentProvider are required.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class VerifyPaymentRequest(
    val issueId: String? = null,
    val paymentId: String,
    val paymentProvider: String,
)
