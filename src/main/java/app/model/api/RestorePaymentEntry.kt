/*
 * Holds one entry of a payment restore result, with five optional string fields that default to
 * null.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable(with = RestorePaymentEntrySerializer::class)
data class RestorePaymentEntry(
    val productId: String? = null,
    val productType: String? = null,
    val receiptChecksum: String? = null,
    val status: String? = null,
    val statusMessage: String? = null
)
