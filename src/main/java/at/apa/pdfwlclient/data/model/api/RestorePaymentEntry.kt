/*
 * Serializable per-product result of a payment restore; every field defaults to null when absent.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class RestorePaymentEntry(
	val productId: String? = null,
	val productType: String? = null,
	val receiptChecksum: String? = null,
	val status: String? = null,
	val statusMessage: String? = null,
)
