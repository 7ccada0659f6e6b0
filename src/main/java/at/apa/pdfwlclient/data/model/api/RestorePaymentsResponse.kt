/*
 * Serializable restore response: a provider plus a list of RestorePaymentEntry, both null when
 * missing.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class RestorePaymentsResponse(
	val paymentProvider: String? = null,
	val restorePaymentEntries: List<RestorePaymentEntry>? = null,
)
