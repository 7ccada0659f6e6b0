/*
 * Converts RestorePaymentsRequest for kotlinx.serialization with two required elements: a list of
 * payment ids and a provider string. deserialize marks each element it reads in a two-bit mask and
 * throws if either is missing. serialize always writes both, since neither has a default.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object RestorePaymentsRequestSerializer : GeneratedSerializer<RestorePaymentsRequest> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.RestorePaymentsRequest", this, 2).apply {
          addElement("paymentIds", false)
          addElement("paymentProvider", false)
        }

    /**
     * The list serializer is taken through .value from the first entry of
     * RestorePaymentsRequest.`$childSerializers`, and the same entry is used when decoding and
     * encoding index 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
          RestorePaymentsRequest.`$childSerializers`[0].value,
          String.serializer()
        )

    override fun deserialize(decoder: Decoder): RestorePaymentsRequest {
        val descriptor = descriptor
        val output = decoder.beginStructure(descriptor)
        val `$childSerializers` = RestorePaymentsRequest.`$childSerializers`
        var local0: kotlin.collections.List<kotlin.String>? = null
        var local1: kotlin.String? = null
        // Bit 0b1 records paymentIds and 0b10 records paymentProvider. Input with only
        // "paymentIds" ends at 0b01, which differs from 0b11, so throwMissingFieldException throws
        // for the missing provider.
        var index = 0
        loop@ while (true) {
            when (val elementIndex = output.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    local0 = output.decodeSerializableElement(descriptor, 0, `$childSerializers`[0].value, local0)
                    index = index or 0b1
                }
                1 -> {
                    local1 = output.decodeStringElement(descriptor, 1)
                    index = index or 0b10
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        output.endStructure(descriptor)
        // both fields are required
        if ((index and 0b11) != 0b11) throwMissingFieldException(index, 0b11, descriptor)
        // Both !! are reached only after the mask check has confirmed that each local was
        // assigned.
        return RestorePaymentsRequest(
          paymentIds = local0!!,
          paymentProvider = local1!!
        )
    }

    override fun serialize(encoder: Encoder, value: RestorePaymentsRequest) {
        val descriptor = descriptor
        val input = encoder.beginStructure(descriptor)
        val `$childSerializers` = RestorePaymentsRequest.`$childSerializers`
        // No shouldEncodeElementDefault check is made here, so both elements are written on every
        // call. This keeps the output acceptable to this deserializer's required-field check.
        input.encodeSerializableElement(descriptor, 0, `$childSerializers`[0].value, value.paymentIds)
        input.encodeStringElement(descriptor, 1, value.paymentProvider)
        input.endStructure(descriptor)
    }
}
