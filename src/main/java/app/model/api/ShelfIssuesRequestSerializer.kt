/*
 * Converts ShelfIssuesRequest, made of two Int elements, page and size, plus an optional nested
 * criteria object, to and from kotlinx.serialization formats. criteria is handled by
 * ShelfIssuesRequestCriteriaSerializer wrapped as nullable, so its contents are encoded and
 * decoded by that serializer inside this structure. deserialize gathers the present elements into
 * locals with a bit mask for the constructor. serialize skips each element that equals the value
 * it is compared against.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ShelfIssuesRequestSerializer : GeneratedSerializer<ShelfIssuesRequest> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest", this, 3).apply {
            addElement("page", true)
            addElement("size", true)
            addElement("criteria", true)
        }

    /**
     * The third entry must match the serializer used for index 2 in both methods.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        Int.serializer(),
        ShelfIssuesRequestCriteriaSerializer.nullable
    )

    override fun deserialize(decoder: Decoder): ShelfIssuesRequest {
        val descriptor: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        var criteria: ShelfIssuesRequestCriteria? = null
        var reading = true
        // Bit 1 is for page, 2 for size and 4 for criteria. For example, a request carrying only
        // page and criteria yields 5.
        var seenFields = 0
        var page = 0
        // Both Int locals start at 0. When size is absent, the constructor receives 0 with bit 2
        // clear, while serialize compares size against 1 rather than 0.
        var size = 0
        while (reading) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }

                0 -> {
                    page = input.decodeIntElement(descriptor, 0)
                    seenFields = seenFields or 1
                }

                1 -> {
                    size = input.decodeIntElement(descriptor, 1)
                    seenFields = seenFields or 2
                }

                2 -> {
                    // Delegates the nested object to ShelfIssuesRequestCriteriaSerializer. An
                    // explicit null in the input leaves criteria null but still sets bit 4.
                    criteria = input.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        ShelfIssuesRequestCriteriaSerializer,
                        criteria
                    )
                    seenFields = seenFields or 4
                }

                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        return ShelfIssuesRequest(seenFields, page, size, criteria)
    }

    override fun serialize(encoder: Encoder, obj: ShelfIssuesRequest) {
        val output: CompositeEncoder
        val descriptor: SerialDescriptor = descriptor
        output = encoder.beginStructure(descriptor)
        // page is left out when it equals 0.
        if (output.shouldEncodeElementDefault(descriptor, 0) || obj.page != 0) {
            output.encodeIntElement(descriptor, 0, obj.page)
        }
        // size is left out when it equals 1. Encoding size = 1 therefore emits no size key, and a
        // decoder reading that output sees size as absent.
        if (output.shouldEncodeElementDefault(descriptor, 1) || obj.size != 1) {
            output.encodeIntElement(descriptor, 1, obj.size)
        }
        // criteria is written only when it is non-null or the encoder asks for defaults.
        if (output.shouldEncodeElementDefault(descriptor, 2) || obj.criteria != null) {
            output.encodeNullableSerializableElement(descriptor, 2, ShelfIssuesRequestCriteriaSerializer, obj.criteria)
        }
        output.endStructure(descriptor)
    }

}
