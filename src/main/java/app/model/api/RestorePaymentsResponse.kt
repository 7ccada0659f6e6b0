/*
 * Holds an optional payment provider and an optional list of restored payment entries.
 */
package app.model.api

import kotlinx.serialization.Serializable

@Serializable
data class RestorePaymentsResponse(
    val paymentProvider:String?=null,
    val restorePaymentEntries:List<RestorePaymentEntry>?=null
)
