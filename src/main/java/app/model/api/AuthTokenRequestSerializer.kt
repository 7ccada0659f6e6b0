/*
 * Converts AuthTokenRequest to and from kotlinx.serialization formats as three required strings,
 * appKey, appSecret and deviceId, plus an optional preferredTTL integer. Decoding collects the
 * values in any order and tracks which indices were seen in a bit mask. It hands that mask to the
 * AuthTokenRequest constructor as its first argument, along with the values. Encoding always
 * writes the three strings and drops preferredTTL when it equals 1, unless the format encodes
 * defaults.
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

object AuthTokenRequestSerializer : GeneratedSerializer<AuthTokenRequest> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("at.apa.pdfwlclient.data.model.api.AuthTokenRequest") {
        element<String>("appKey", isOptional = false)
        element<String>("appSecret", isOptional = false)
        element<String>("deviceId", isOptional = false)
        element<Int>("preferredTTL", isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),  // appKey
            String.serializer(),  // appSecret
            String.serializer(),  // deviceId
            Int.serializer()      // preferredTTL
        )
    }

    /**
     * Strings not found in the input stay null here and preferredTTL stays 0; only bitMask tells
     * the constructor which were present. Example: appKey, appSecret and deviceId without
     * preferredTTL give bitMask 0b0111, that is 7.
     */
    override fun deserialize(decoder: Decoder): AuthTokenRequest {
        var appKey: String? = null
        var appSecret: String? = null
        var deviceId: String? = null
        var preferredTTL = 0
        // Bit i is set once element i has been read
        var bitMask = 0

        decoder.decodeStructure(descriptor) {
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> {
                        appKey = decodeStringElement(descriptor, index)
                        bitMask = bitMask or (1 shl index)
                    }

                    1 -> {
                        appSecret = decodeStringElement(descriptor, index)
                        bitMask = bitMask or (1 shl index)
                    }

                    2 -> {
                        deviceId = decodeStringElement(descriptor, index)
                        bitMask = bitMask or (1 shl index)
                    }

                    3 -> {
                        preferredTTL = decodeIntElement(descriptor, index)
                        bitMask = bitMask or (1 shl index)
                    }

                    // Any index other than 0 to 3 or DECODE_DONE aborts with
                    // UnknownFieldException.
                    DECODE_DONE -> break
                    else -> throw UnknownFieldException(index)
                }
            }
        }

        // The argument order is mask, then preferredTTL, then the three strings, which differs
        // from the element order.
        return AuthTokenRequest(
            bitMask,
            preferredTTL,
            appKey,
            appSecret,
            deviceId,
       )
    }

    override fun serialize(encoder: Encoder, value: AuthTokenRequest) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.appKey)
            encodeStringElement(descriptor, 1, value.appSecret)
            encodeStringElement(descriptor, 2, value.deviceId)
            // 1 is treated as the default here: preferredTTL 1 is left out, while 0 or 3600 is
            // written.
            if (shouldEncodeElementDefault(descriptor, 3) || value.preferredTTL != 1) {
                encodeIntElement(descriptor, 3, value.preferredTTL)
            }
        }
    }
}
