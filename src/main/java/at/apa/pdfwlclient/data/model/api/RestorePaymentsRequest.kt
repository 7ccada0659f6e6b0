/*
 * Serializable restore request naming payment IDs and their provider; neither field has a default.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class RestorePaymentsRequest(
	val paymentIds: List<String>,
	val paymentProvider: String,
)
