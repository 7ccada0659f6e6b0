package app.model.api

import kotlinx.serialization.Required
import kotlinx.serialization.Serializable

@Serializable
data class RestorePaymentsRequest(
    val paymentIds : List<Any>,
    @Required val paymentProvider:String="GOOGLE"

)
