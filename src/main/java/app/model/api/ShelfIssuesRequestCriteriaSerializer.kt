/*
 * Converts ShelfIssuesRequestCriteria to and from a structured format with three optional
 * elements: an Int calvitraRowConfigId, a nullable string dateTo, and a Boolean includeSubIssues
 * that maps to the property isIncludeSubIssues. Decoding starts the locals at 0, null and false,
 * so a missing element takes that value. Encoding leaves out an element that holds the same value
 * unless the encoder asks for defaults, so left-out elements decode back to what was encoded.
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
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ShelfIssuesRequestCriteriaSerializer : GeneratedSerializer<ShelfIssuesRequestCriteria> {
    /**
     * All three elements are flagged optional; element 2 is serialized as includeSubIssues, not
     * under the property name isIncludeSubIssues.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.ShelfIssuesRequestCriteria", this, 3).apply {
        addElement("calvitraRowConfigId", true)
        addElement("dateTo", true)
        addElement("includeSubIssues", true)
    }

    /**
     * Only index 1 is nullable; indexes 0 and 2 are primitives read with decodeIntElement and
     * decodeBooleanElement.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val nullableStringSerializer = String.serializer().nullable
        return arrayOf(
            Int.serializer(),
            nullableStringSerializer,
            Boolean.serializer()
        )
    }

    /**
     * An unexpected index throws UnknownFieldException; input holding only dateTo = "x" yields
     * calvitraRowConfigId 0, dateTo "x" and isIncludeSubIssues false.
     */
    override fun deserialize(decoder: Decoder): ShelfIssuesRequestCriteria {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var shouldDecode = true
        var index = 0
        var calvitraRowConfigId = 0
        var dateTo: String? = null
        var includeSubIssues = false

        while (shouldDecode) {
            when (val decodedIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                0 -> {
                    index = index or 0x1
                    calvitraRowConfigId = compositeDecoder.decodeIntElement(descriptor, 0)
                }
                1 -> {
                    index = index or 0x2
                    dateTo = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), dateTo)
                }
                2 -> {
                    index = index or 0x4
                    includeSubIssues = compositeDecoder.decodeBooleanElement(descriptor, 2)
                }
                CompositeDecoder.DECODE_DONE -> shouldDecode = false
                else -> throw UnknownFieldException(decodedIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        return ShelfIssuesRequestCriteria(
            calvitraRowConfigId = calvitraRowConfigId,
            dateTo = dateTo,
            isIncludeSubIssues = includeSubIssues
        )
    }

    override fun serialize(encoder: Encoder, value: ShelfIssuesRequestCriteria) {
        val output = encoder.beginStructure(descriptor)

        // An element is skipped when it equals its decoding default and defaults are not
        // requested. Criteria of 5, null and true therefore write only elements 0 and 2.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.calvitraRowConfigId != 0) {
            output.encodeIntElement(descriptor, 0, value.calvitraRowConfigId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.dateTo != null) {
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.dateTo)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.isIncludeSubIssues) {
            output.encodeBooleanElement(descriptor, 2, value.isIncludeSubIssues)
        }
        output.endStructure(descriptor)
    }
}
