/*
 * Converts AboUserInfoResponse to and from a serialized structure by hand, in the shape the
 * serialization plugin generates. The descriptor fixes four elements by index, childSerializers
 * gives one serializer per index in that same order, and deserialize and serialize both walk those
 * indices. Only aboResultCode is required; the other three may be absent and come back as null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

internal object AboUserInfoResponseSerializer : GeneratedSerializer<AboUserInfoResponse> {
    /**
     * Element order sets the indices used everywhere else in this object, and the boolean marks
     * whether a key may be missing. Adding or reordering elements means changing childSerializers,
     * deserialize and serialize together.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.AboUserInfoResponse", this, 4).apply {
            addElement("aboUserInfo", true)
            addElement("aboResultCode", false)
            addElement("customerErrorMessage", true)
            addElement("customerErrorCode", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        val aboUserInfoSerializer = AboUserInfoSerializer.nullable
        val stringSerializer = StringSerializer.nullable
        // The optional elements get nullable wrappers, while index 1 keeps the plain
        // StringSerializer because aboResultCode cannot be null.
        return arrayOf(aboUserInfoSerializer, StringSerializer, stringSerializer, stringSerializer)
    }

    override fun deserialize(decoder: Decoder): AboUserInfoResponse {
        val descriptor: SerialDescriptor = descriptor
        val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        var index: Int
        var decodeElementIndex: Int
        var stringValue: String? = null
        var mutableStringList: String? = null
        var mutableStringList2: String? = null
        var aboUserInfo: AboUserInfo? = null
        index = 0
        var shouldDecode = true
        // Reads keys in whatever order the input gives them: decodeElementIndex maps each key to
        // its descriptor index and returns -1 once the structure is exhausted, which ends the
        // loop.
        while (shouldDecode) {
            decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                -1 -> shouldDecode = false
                0 -> {
                    // The current value is passed in as the previous one, so a repeated key is
                    // decoded again and its last occurrence is kept.
                    aboUserInfo = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, AboUserInfoSerializer, aboUserInfo)
                    index = index or 0x01
                }
                1 -> {
                    stringValue = compositeDecoder.decodeStringElement(descriptor, 1)
                    index = index or 0x02
                }
                2 -> {
                    mutableStringList = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, StringSerializer, mutableStringList)
                    index = index or 0x04
                }
                3 -> {
                    mutableStringList2 = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, StringSerializer, mutableStringList2)
                    index = index or 0x08
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Elements never seen stay null. If aboResultCode was missing, stringValue is still null
        // and the !! throws NullPointerException instead of building a response.
        return AboUserInfoResponse(aboUserInfo = aboUserInfo, aboResultCode = stringValue!!, customerErrorMessage = mutableStringList, customerErrorCode = mutableStringList2)
    }

    override fun serialize(encoder: Encoder, value: AboUserInfoResponse) {
        val descriptor: SerialDescriptor = descriptor
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
        // Optional elements are written only when they are non-null or the encoder asks for
        // defaults. With default Json settings, a response holding only aboResultCode "OK" comes
        // out as {"aboResultCode":"OK"}.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.aboUserInfo != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0, AboUserInfoSerializer, value.aboUserInfo)
        }
        // aboResultCode is written every time because it is the one required element.
        compositeEncoder.encodeStringElement(descriptor, 1, value.aboResultCode)
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.customerErrorMessage != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.customerErrorMessage)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.customerErrorCode != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.customerErrorCode)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
