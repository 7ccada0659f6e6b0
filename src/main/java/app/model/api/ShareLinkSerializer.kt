/*
 * Converts ShareLink to and from kotlinx.serialization formats as two optional, nullable string
 * elements, jwt and url. Decoding reads them in any order, marks each seen index in a bit mask and
 * passes the mask with both values to the ShareLink constructor. Encoding skips a null value
 * unless the format encodes defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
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

object ShareLinkSerializer : GeneratedSerializer<ShareLink> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("at.apa.pdfwlclient.data.model.api.ShareLink") {
        element<String?>("jwt", isOptional = true)
        element<String?>("url", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable
        )
    }

    /**
     * A missing element and an explicit null both leave the local at null; only the mask tells
     * them apart. Example: url alone gives bitMask 0b10, that is 2.
     */
    override fun deserialize(decoder: Decoder): ShareLink {
        var jwt: String? = null
        var url: String? = null
        // Bit i is set once element i has been read
        var bitMask = 0

        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> {
                        // The current value is passed as the previous one, so a repeated jwt
                        // element is decoded against what was read before.
                        jwt = decodeNullableSerializableElement(descriptor, index, String.serializer(), jwt)
                        bitMask = bitMask or (1 shl index)
                    }
                    1 -> {
                        url = decodeNullableSerializableElement(descriptor, index, String.serializer(), url)
                        bitMask = bitMask or (1 shl index)
                    }
                    // Any index other than 0, 1 or DECODE_DONE aborts with UnknownFieldException.
                    DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        return ShareLink(
            bitMask,
            jwt,
            url
        )
    }

    override fun serialize(encoder: Encoder, value: ShareLink) {
        encoder.encodeStructure(descriptor) {
            // Example: with jwt null and url set, only url is written, unless defaults are
            // encoded.
            if (shouldEncodeElementDefault(descriptor, 0) || value.jwt != null) {
                encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.jwt)
            }
            if (shouldEncodeElementDefault(descriptor, 1) || value.url != null) {
                encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.url)
            }
        }
    }
}
