package app.model.api

import kotlinx.serialization.Required
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

@Serializable(with = RestorePaymentsRequestSerializer::class)
data class RestorePaymentsRequest(
    val paymentIds : List<String>,
    @Required val paymentProvider:String="GOOGLE"

) {
    companion object {
        /**
         * The element serializers by index, built lazily on first use, as the serializer reads them.
         */
        val `$childSerializers`: Array<Lazy<KSerializer<List<String>>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) }
        )
    }
}
