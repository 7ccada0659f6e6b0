/*
 * Converts AboUserInfo to and from a structured format through kotlinx.serialization's internal
 * serializer API, which is why visibility errors are suppressed and InternalSerializationApi is
 * opted in. The descriptor fixes five elements by index, and childSerializers, deserialize and
 * serialize all address elements by those same indexes, so all four must change together. userId
 * and username are required non-null strings; displayName, freedaysEnd and analyticsParams are
 * optional and nullable, the last holding a JSON object.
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
import kotlinx.serialization.json.JsonObject

@OptIn(InternalSerializationApi::class)
object AboUserInfoSerializer : GeneratedSerializer<AboUserInfo> {
    /**
     * The second argument of addElement marks the element optional, and the count 5 must equal the
     * number of addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.AboUserInfo", this, 5).apply {
        addElement("userId", false)
        addElement("username", false)
        addElement("displayName", true)
        addElement("freedaysEnd", true)
        addElement("analyticsParams", true)
    }

    /**
     * Position i serves descriptor index i; positions 2 to 4 are nullable because those properties
     * may be null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        return arrayOf(
            stringSerializer,
            stringSerializer,
            stringSerializer.nullable,
            stringSerializer.nullable,
            JsonObject.serializer().nullable
        )
    }

    override fun deserialize(decoder: Decoder): AboUserInfo {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var shouldDecode = true
        var index = 0
        var userId: String? = null
        var username: String? = null
        var displayName: String? = null
        var freedaysEnd: String? = null
        var analyticsParams: JsonObject? = null

        // Reads elements in whatever order the decoder reports until DECODE_DONE, and throws
        // UnknownFieldException for any index outside 0 to 4. Each case ORs in its bit, so input
        // holding only userId and username leaves index at 0x3.
        while (shouldDecode) {
            when (val decodedIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                0 -> {
                    index = index or 0x1
                    userId = compositeDecoder.decodeStringElement(descriptor, 0)
                }
                1 -> {
                    index = index or 0x2
                    username = compositeDecoder.decodeStringElement(descriptor, 1)
                }
                2 -> {
                    index = index or 0x4
                    displayName = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), displayName)
                }
                3 -> {
                    index = index or 0x8
                    freedaysEnd = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), freedaysEnd)
                }
                4 -> {
                    index = index or 0x10
                    analyticsParams = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, JsonObject.serializer(), analyticsParams)
                }
                CompositeDecoder.DECODE_DONE -> shouldDecode = false
                else -> throw UnknownFieldException(decodedIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // If userId or username never appeared, its !! throws NullPointerException instead of
        // producing a partial object.
        return AboUserInfo(
            userId = userId!!,
            username = username!!,
            displayName = displayName,
            freedaysEnd = freedaysEnd,
            analyticsParams = analyticsParams
        )
    }

    override fun serialize(encoder: Encoder, value: AboUserInfo) {
        val output = encoder.beginStructure(descriptor)
        val stringSerializer = String.serializer()
        val jsonSerializer = JsonObject.serializer()

        output.encodeStringElement(descriptor, 0, value.userId)
        output.encodeStringElement(descriptor, 1, value.username)
        // An optional element is written when it is non-null or when the encoder asks for
        // defaults, as Json does with encodeDefaults set. Otherwise a null displayName is left
        // out, and decoding that output yields null again.
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.displayName != null) {
            output.encodeNullableSerializableElement(descriptor, 2, stringSerializer, value.displayName)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.freedaysEnd != null) {
            output.encodeNullableSerializableElement(descriptor, 3, stringSerializer, value.freedaysEnd)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.analyticsParams != null) {
            output.encodeNullableSerializableElement(descriptor, 4, jsonSerializer, value.analyticsParams)
        }
        output.endStructure(descriptor)
    }
}
