/*
 * Hand-written serializer that maps the snake_case OAuth2 token fields onto OAuth2TokenResponse.
 * The descriptor fixes five element indices and marks all of them optional, and childSerializers,
 * deserialize and serialize must keep that same index order. deserialize reads whichever indices
 * the decoder reports and keeps the defaults for absent keys: null for the strings and 0 for
 * expires_in. It then builds the response. serialize writes a field only when it differs from that
 * default or when the format asks for defaults.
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
class OAuth2TokenResponseSerializer : GeneratedSerializer<OAuth2TokenResponse> {

    /**
     * The element names are the keys that formats read and write. The true flag marks each element
     * optional, so a missing key decodes without error. The order of the addElement calls defines
     * the indices 0 to 4 used below.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.OAuth2TokenResponse", this, 5).apply {
            addElement("access_token", true)
            addElement("token_type", true)
            addElement("refresh_token", true)
            // This key fills expiresInSeconds, so the wire name and the property name differ.
            addElement("expires_in", true)
            addElement("scope", true)
        }

    /**
     * The index order must match the descriptor. Only expires_in uses a non-nullable serializer,
     * so it is always an Int.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        Int.serializer(),
        String.serializer().nullable,
    )

    override fun deserialize(decoder: Decoder): OAuth2TokenResponse {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        var accessToken: String? = null
        var tokenType: String? = null
        var refreshToken: String? = null
        // 0 stands for an absent expires_in, matching the default check in serialize.
        var expiresIn = 0
        var scope: String? = null

        // Keys may arrive in any order, and a repeated key overwrites the earlier value. For
        // example, {"expires_in":3600} returns three null strings and expiresInSeconds 3600.
        loop@ while (true) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> accessToken = composite.decodeNullableSerializableElement(descriptor, 0, String.serializer(), accessToken)
                1 -> tokenType = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), tokenType)
                2 -> refreshToken = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), refreshToken)
                3 -> expiresIn = composite.decodeIntElement(descriptor, 3)
                4 -> scope = composite.decodeNullableSerializableElement(descriptor, 4, String.serializer(), scope)
                else -> throw UnknownFieldException(index)
            }
        }

        // endStructure is called only after DECODE_DONE, so the whole object has been consumed
        // first.
        composite.endStructure(descriptor)
        return OAuth2TokenResponse(
            accessToken = accessToken,
            tokenType = tokenType,
            refreshToken = refreshToken,
            expiresInSeconds = expiresIn,
            scope = scope,
        )
    }

    override fun serialize(encoder: Encoder, value: OAuth2TokenResponse) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        // Optional elements are written only when they differ from their defaults, unless the format asks for defaults
        if (composite.shouldEncodeElementDefault(descriptor, 0) || value.accessToken != null) {
            composite.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.accessToken)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.tokenType != null) {
            composite.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.tokenType)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.refreshToken != null) {
            composite.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.refreshToken)
        }
        // Because 0 is treated as the default, an expires_in of 0 is left out unless defaults are
        // encoded. Decoding then restores 0 anyway.
        if (composite.shouldEncodeElementDefault(descriptor, 3) || value.expiresInSeconds != 0) {
            composite.encodeIntElement(descriptor, 3, value.expiresInSeconds)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 4) || value.scope != null) {
            composite.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.scope)
        }
        composite.endStructure(descriptor)
    }

    companion object {
        /**
         * The shared instance (OAuth2TokenResponseCompanion); the class's own serializer() builds
         * one with the public constructor, as a serializer named by @Serializable(with) must have.
         */
        val instance = OAuth2TokenResponseSerializer()
    }
}
