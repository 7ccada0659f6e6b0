/*
 * Reads and writes DashboardIssueRequest as three elements: page and size as plain Ints and
 * criteria as a nullable DashboardIssueRequestCriteria. Element indices tie the descriptor,
 * childSerializers and both conversion methods together. Absent elements take the defaults page 0,
 * size 1 and criteria null. serialize leaves out values equal to those defaults unless the format
 * encodes defaults, so both directions agree on them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.api

import kotlinx.serialization.ExperimentalSerializationApi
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object DashboardIssueRequestSerializer :  GeneratedSerializer<DashboardIssueRequest> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.DashboardIssueRequest", this, 3).apply {
        addElement("page", true)
        addElement("size", true)
        addElement("criteria", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Order matches the descriptor indices; page and size use non-null Int serializers and
        // criteria a nullable one.
        return arrayOf(Int.serializer(), Int.serializer(), DashboardIssueRequestCriteria.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): DashboardIssueRequest {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        // These zeros only give the loop a starting value; the real defaults are applied from seen
        // after the loop.
        var page: Int = 0
        var size: Int = 0
        var criteria: DashboardIssueRequestCriteria? = null
        var seen: Int = 0
        while (true) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    page = input.decodeIntElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    size = input.decodeIntElement(descriptor, 1); seen = seen or 2
                }
                2 -> {
                    criteria = input.decodeNullableSerializableElement(descriptor, 2, DashboardIssueRequestCriteria.serializer(), criteria); seen = seen or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // After the structure is closed, input with only page 2 gives seen = 1, so the result has
        // page 2, size 1 (bit 2 unset) and criteria null.
        input.endStructure(descriptor)

        // Elements not present take their default values
        return DashboardIssueRequest(
            if ((seen and 1) == 0) 0 else page,
            if ((seen and 2) == 0) 1 else size,
            if ((seen and 4) == 0) null else criteria
        )
    }

    override fun serialize(encoder: Encoder, value: DashboardIssueRequest) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.page != 0) {
            output.encodeIntElement(descriptor, 0, value.page)
        }

        // size is compared with 1, not 0, to match the fallback in deserialize; for example, size
        // 20 is written, while size 1 is skipped when defaults are not encoded.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.size != 1) {
            output.encodeIntElement(descriptor, 1, value.size)
        }

        if (output.shouldEncodeElementDefault(descriptor, 2) || value.criteria != null) {
            output.encodeNullableSerializableElement(descriptor, 2, DashboardIssueRequestCriteria.serializer(), value.criteria)
        }

        output.endStructure(descriptor)
    }

}
