/*
 * Converts ArchiveCriteriaRequest to and from a kotlinx.serialization format under the element
 * names page, size and criteria, which map to the properties startIndex, endIndex and range. The
 * descriptor fixes the indices 0, 1 and 2, and childSerializers, deserialize and serialize all use
 * those same indices, so the four must change together. Reading records in a bit mask which
 * elements it has seen and fills in defaults for the rest. Writing leaves out values equal to
 * those defaults unless the format asks for them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.UnknownFieldException

object ArchiveCriteriaRequestSerializer : GeneratedSerializer<ArchiveCriteriaRequest> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest", this, 3).apply {
        // Every element is marked optional, so an empty structure decodes without error to 0, 1
        // and null.
        addElement("page", true)
        addElement("size", true)
        addElement("criteria", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Int.serializer(),
            Int.serializer(),
            ArchiveCriteria.serializer().nullable,
        )
    }

    override fun deserialize(decoder: Decoder): ArchiveCriteriaRequest {
        val dec = decoder.beginStructure(descriptor)
        // Bit 1 marks page, bit 2 marks size and bit 4 marks criteria. If page or size appears
        // twice, its bit is set again and the later value wins.
        var bitMask0 = 0
        var local0 = 0
        var local1 = 0
        var local2: ArchiveCriteria? = null
        var iflag = true
        while (iflag) {
            // -1 ends the loop when the input has no more elements, and any index outside 0 to 2
            // throws UnknownFieldException.
            when (val index = dec.decodeElementIndex(descriptor)) {
                -1 -> iflag = false
                0 -> {
                    bitMask0 = bitMask0 or 1
                    local0 = dec.decodeIntElement(descriptor, 0)
                }
                1 -> {
                    bitMask0 = bitMask0 or 2
                    local1 = dec.decodeIntElement(descriptor, 1)
                }
                2 -> {
                    bitMask0 = bitMask0 or 4
                    local2 = dec.decodeNullableSerializableElement(descriptor, 2, ArchiveCriteria.serializer(), local2)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        dec.endStructure(descriptor)
        // Missing elements take fixed defaults. For input holding only size 20, bitMask0 is 2, so
        // startIndex becomes 0, endIndex becomes 20 and range becomes null.
        return ArchiveCriteriaRequest().apply {
            startIndex = if ((bitMask0 and 1) == 0) 0 else local0
            endIndex = if ((bitMask0 and 2) == 0) 1 else local1
            range = if ((bitMask0 and 4) == 0) null else local2
        }
    }

    override fun serialize(encoder: Encoder, value: ArchiveCriteriaRequest) {
        val output = encoder.beginStructure(descriptor)
        // Each element is written only when it differs from its read default (0, 1 or null), or
        // when the encoder reports that defaults must be encoded.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.startIndex != 0) {
            output.encodeIntElement(descriptor, 0, value.startIndex)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.endIndex != 1) {
            output.encodeIntElement(descriptor, 1, value.endIndex)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.range != null) {
            output.encodeNullableSerializableElement(descriptor, 2, ArchiveCriteria.serializer(), value.range)
        }
        output.endStructure(descriptor)
    }
}
