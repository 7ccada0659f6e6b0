/*
 * Converts ArchivePage to and from any kotlinx.serialization format as four optional elements,
 * hasNext, number, size and totalElements. By index, these map to the enabled, width, height and
 * depth properties. Decoding reads elements in whatever order the format yields them and records
 * each seen index in a bit mask. It then fills a new ArchivePage, leaving unseen properties at
 * false or 0. Encoding writes an element only when it differs from that default or the format asks
 * for defaults, so decoding what was encoded gives back the same four values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.UnknownFieldException

object ArchivePageSerializer : GeneratedSerializer<ArchivePage> {
    /**
     * The element order here fixes the indices 0 to 3 used by childSerializers, deserialize and
     * serialize; reordering one list without the others would swap fields.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("at.apa.pdfwlclient.data.model.api.ArchivePage") {
        element<Boolean>("hasNext", isOptional = true)
        element<Int>("number", isOptional = true)
        element<Int>("size", isOptional = true)
        element<Int>("totalElements", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            Boolean.serializer(),  // hasNext
            Int.serializer(),      // number
            Int.serializer(),      // size
            Int.serializer()       // totalElements
        )
    }

    /**
     * Example: input with only number 3 and totalElements 40 yields indices 1 and 3, so bitMask is
     * 0b1010 and the result has enabled false, width 3, height 0 and depth 40.
     */
    override fun deserialize(decoder: Decoder): ArchivePage {
        var hasNext = false
        var number = 0
        var size = 0
        var totalElements = 0
        // Bit i is set once element i has been read
        var bitMask = 0

        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> {
                        hasNext = decodeBooleanElement(descriptor, index)
                        bitMask = bitMask or (1 shl index)
                    }
                    1 -> {
                        number = decodeIntElement(descriptor, index)
                        bitMask = bitMask or (1 shl index)
                    }
                    2 -> {
                        size = decodeIntElement(descriptor, index)
                        bitMask = bitMask or (1 shl index)
                    }
                    3 -> {
                        totalElements = decodeIntElement(descriptor, index)
                        bitMask = bitMask or (1 shl index)
                    }
                    // DECODE_DONE ends the loop; any other index outside 0 to 3 aborts decoding
                    // with UnknownFieldException.
                    DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        return ArchivePage().apply {
            this.enabled = if ((bitMask and 0x01) == 0) false else hasNext
            this.width = if ((bitMask and 0x02) == 0) 0 else number
            this.height = if ((bitMask and 0x04) == 0) 0 else size
            this.depth = if ((bitMask and 0x08) == 0) 0 else totalElements
        }
    }

    override fun serialize(encoder: Encoder, value: ArchivePage) {
        encoder.encodeStructure(descriptor) {
            // false and 0 are skipped as defaults unless the format encodes defaults, which
            // matches what deserialize assumes for a missing element.
            if (shouldEncodeElementDefault(descriptor, 0) || value.enabled) {
                encodeBooleanElement(descriptor, 0, value.enabled)
            }
            if (shouldEncodeElementDefault(descriptor, 1) || value.width != 0) {
                encodeIntElement(descriptor, 1, value.width)
            }
            if (shouldEncodeElementDefault(descriptor, 2) || value.height != 0) {
                encodeIntElement(descriptor, 2, value.height)
            }
            if (shouldEncodeElementDefault(descriptor, 3) || value.depth != 0) {
                encodeIntElement(descriptor, 3, value.depth)
            }
        }
    }
}
