/*
 * Converts IssueDetailsResponseWrapper to and from kotlinx.serialization formats as seven
 * elements: a required issue, then optional authorized, downloadUrls, bezugsartInfo and three
 * nullable abo strings. The downloadUrls serializer is not built here. The descriptor,
 * childSerializers, deserialize and serialize all take it from
 * IssueDetailsResponseWrapper.typeSerializers at index 2 and cast it. Decoding records seen
 * indices in a bit mask and passes it with the values to the wrapper's constructor. Encoding
 * always writes issue and writes the rest only when they differ from false or null, or the format
 * encodes defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.UnknownFieldException

object IssueDetailsResponseWrapperSerializer : GeneratedSerializer<IssueDetailsResponseWrapper> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper") {
        element<IssueResponse>("issue", isOptional = false)
        element<Boolean>("authorized", isOptional = true)
        // Reading typeSerializers[2].value here builds that lazy serializer as soon as this object
        // is initialized; wrapping it in nullable lets the element hold null.
        element("downloadUrls", (IssueDetailsResponseWrapper.typeSerializers[2].value as KSerializer<List<String>>).nullable.descriptor, isOptional = true)

        element<BezugsartInfo?>("bezugsartInfo", isOptional = true)
        element<String?>("aboResultCode", isOptional = true)
        element<String?>("aboCustomerErrorCode", isOptional = true)
        element<String?>("aboErrorMessage", isOptional = true)
    }

    /**
     * The order must match the descriptor: index 2 is the shared downloadUrls serializer and index
     * 3 is BezugsartInfoSerializer, both made nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val typeSerializers = IssueDetailsResponseWrapper.typeSerializers

        return arrayOf(
           IssueResponse.serializer(),  // issue
           Boolean.serializer(),  // authorized


            (typeSerializers[2].value as KSerializer<List<String>>).nullable,
            BezugsartInfoSerializer.nullable,
           String.serializer().nullable,
           String.serializer().nullable,
           String.serializer().nullable
        )
    }

    /**
     * Each optional local keeps false or null when its element is absent, and issue also stays
     * null if missing; only bitMask records which were present. Example: issue and authorized
     * alone give bitMask 0b0000011, that is 3.
     */
    override fun deserialize(decoder: Decoder): IssueDetailsResponseWrapper {
        var issue: IssueResponse? = null
        var authorized = false
        var downloadUrls: List<Any>? = null
        var bezugsartInfo: BezugsartInfo? = null
        var aboResultCode: String? = null
        var aboCustomerErrorCode: String? = null
        var aboErrorMessage: String? = null
        // Bit i is set once element i has been read
        var bitMask = 0

        val typeSerializers = IssueDetailsResponseWrapper.typeSerializers

        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> {
                        // Passing the current issue as the previous value lets a decoder that
                        // supports updating build on it when the element appears more than once.
                        issue = decodeSerializableElement(descriptor, index, IssueResponse.serializer(), issue)

                        bitMask = bitMask or (1 shl index)
                    }
                    1 -> {
                        authorized = decodeBooleanElement(descriptor, index)
                        bitMask = bitMask or (1 shl index)
                    }
                    2 -> {
                        // Decoded with the same cast typeSerializers[2] serializer used by the
                        // descriptor and serialize, so the element has the same shape in both
                        // directions.
                        downloadUrls = decodeNullableSerializableElement(descriptor, index, typeSerializers[2].value as KSerializer<List<String>>, downloadUrls)
                        bitMask = bitMask or (1 shl index)
                    }
                    3 -> {
                        bezugsartInfo = decodeNullableSerializableElement(descriptor, index, BezugsartInfoSerializer, bezugsartInfo)
                        bitMask = bitMask or (1 shl index)
                    }
                    4 -> {
                        aboResultCode = decodeNullableSerializableElement(descriptor, index, String.serializer(), aboResultCode)
                        bitMask = bitMask or (1 shl index)
                    }
                    5 -> {
                        aboCustomerErrorCode = decodeNullableSerializableElement(descriptor, index, String.serializer(), aboCustomerErrorCode)
                        bitMask = bitMask or (1 shl index)
                    }
                    6 -> {
                        aboErrorMessage = decodeNullableSerializableElement(descriptor, index, String.serializer(), aboErrorMessage)
                        bitMask = bitMask or (1 shl index)
                    }
                    // Any index outside 0 to 6 other than DECODE_DONE aborts with
                    // UnknownFieldException.
                    DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        // The mask comes first, followed by the seven values in element order.
        return IssueDetailsResponseWrapper(
            bitMask,
            issue,
            authorized,
            downloadUrls,
            bezugsartInfo,
            aboResultCode,
            aboCustomerErrorCode,
            aboErrorMessage,

        )
    }

    override fun serialize(encoder: Encoder, value: IssueDetailsResponseWrapper) {
        val typeSerializers = IssueDetailsResponseWrapper.typeSerializers

        encoder.encodeStructure(descriptor) {
            // issue is a required element, so it is always written, with no default check.
            encodeSerializableElement(descriptor, 0, IssueResponse.serializer(), value.issue)

            // authorized false counts as the default and is skipped unless defaults are encoded.
            if (shouldEncodeElementDefault(descriptor, 1) || value.isAuthorized) {
                encodeBooleanElement(descriptor, 1, value.isAuthorized)
            }

            // Each nullable element below is skipped when null unless defaults are encoded, so a
            // missing element decodes back to null.
            if (shouldEncodeElementDefault(descriptor, 2) || value.downloadUrls != null) {
                encodeNullableSerializableElement(descriptor, 2, typeSerializers[2].value as KSerializer<List<String>>, value.downloadUrls)
            }

            if (shouldEncodeElementDefault(descriptor, 3) || value.bezugsartInfo != null) {
                encodeNullableSerializableElement(descriptor, 3, BezugsartInfoSerializer, value.bezugsartInfo)
            }

            if (shouldEncodeElementDefault(descriptor, 4) || value.aboResultCode != null) {
                encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.aboResultCode)
            }

            if (shouldEncodeElementDefault(descriptor, 5) || value.aboCustomerErrorCode != null) {
                encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.aboCustomerErrorCode)
            }

            if (shouldEncodeElementDefault(descriptor, 6) || value.aboErrorMessage != null) {
                encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.aboErrorMessage)
            }
        }
    }
}
