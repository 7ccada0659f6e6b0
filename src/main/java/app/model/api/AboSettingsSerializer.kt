/*
 * Converts AboSettings to and from any kotlinx.serialization format through a descriptor of 13
 * optional elements: twelve nullable strings and one nullable Boolean. The descriptor,
 * childSerializers and the when branches in deserialize and serialize all rely on the same indices
 * 0 to 12. Adding, removing or reordering an element therefore means changing all four places
 * together. deserialize reads elements in whatever order the format reports them and records each
 * one it sees in a bit mask, then fills a newly constructed AboSettings. serialize writes each
 * element back only when it is non-null or the encoder asks for defaults.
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
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * As an object, the descriptor is built once and shared by every encode and decode call.
 */
@OptIn(InternalSerializationApi::class)
object AboSettingsSerializer : GeneratedSerializer<AboSettings> {
    /**
     * The element names are the keys a format such as JSON reads and writes. Passing true marks
     * each element as optional, so a missing key is not an error when decoding. The position of
     * each addElement call is the element's index in the branches below; for example,
     * oidcConfigUrl is 11.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.AboSettings", this, 13).apply {
            addElement("authUrl", true)
            addElement("authRefreshUrl", true)
            addElement("authClientId", true)
            addElement("authClientSecret", true)
            addElement("authType", true)
            addElement("authLoginUrl", true)
            addElement("authLogoutUrl", true)
            addElement("redirectUrl", true)
            addElement("appAuth", true)
            addElement("grantType", true)
            addElement("scopes", true)
            addElement("oidcConfigUrl", true)
            addElement("clientAuthMethod", true)
        }

    /**
     * Serializers are listed in index order. Index 8 is the only Boolean; every other entry is a
     * nullable String, matching the serializer each branch passes for that index.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        Boolean.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable
    )

    /**
     * Loops over decodeElementIndex until the format reports the end, decoding each present
     * element into its local and setting bit (1 shl index) in seenFields. After endStructure, it
     * copies the locals into a new AboSettings.
     */
    override fun deserialize(decoder: Decoder): AboSettings {
        val descriptor: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        var oidcConfigUrl: String? = null
        var scopes: String? = null
        var grantType: String? = null
        var clientAuthMethod: String? = null
        // Bit i is set once element i has been read. For example, input holding only authUrl and
        // scopes gives 1 or 1024 = 1025.
        var seenFields = 0
        var authUrl: String? = null
        var authRefreshUrl: String? = null
        var authClientId: String? = null
        var authClientSecret: String? = null
        var authType: String? = null
        var authLoginUrl: String? = null
        var authLogoutUrl: String? = null
        var redirectUrl: String? = null
        var appAuth: Boolean? = null
        var reading = true
        while (reading) {
            // A format may return indices in any order and may skip optional ones. The value -1 is
            // CompositeDecoder's signal that the structure is finished, and any index outside 0 to
            // 12 raises UnknownFieldException.
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }

                0 -> {
                    // The current local is passed as the previous value, so a format that meets
                    // the same key twice can give the decoder the earlier result.
                    authUrl = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), authUrl)
                    seenFields = seenFields or 1
                }

                1 -> {
                    authRefreshUrl = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), authRefreshUrl)
                    seenFields = seenFields or 2
                }

                2 -> {
                    authClientId = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), authClientId)
                    seenFields = seenFields or 4
                }

                3 -> {
                    authClientSecret = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), authClientSecret)
                    seenFields = seenFields or 8
                }

                4 -> {
                    authType = input.decodeNullableSerializableElement(descriptor, 4, String.serializer(), authType)
                    seenFields = seenFields or 16
                }

                5 -> {
                    authLoginUrl = input.decodeNullableSerializableElement(descriptor, 5, String.serializer(), authLoginUrl)
                    seenFields = seenFields or 32
                }

                6 -> {
                    authLogoutUrl = input.decodeNullableSerializableElement(descriptor, 6, String.serializer(), authLogoutUrl)
                    seenFields = seenFields or 64
                }

                7 -> {
                    redirectUrl = input.decodeNullableSerializableElement(descriptor, 7, String.serializer(), redirectUrl)
                    seenFields = seenFields or 128
                }

                8 -> {
                    // This is the only Boolean element, decoded with Boolean.serializer() to match
                    // index 8 in childSerializers.
                    appAuth = input.decodeNullableSerializableElement(descriptor, 8, Boolean.serializer(), appAuth)
                    seenFields = seenFields or 256
                }

                9 -> {
                    grantType = input.decodeNullableSerializableElement(descriptor, 9, String.serializer(), grantType)
                    seenFields = seenFields or 512
                }

                10 -> {
                    scopes = input.decodeNullableSerializableElement(descriptor, 10, String.serializer(), scopes)
                    seenFields = seenFields or 1024
                }

                11 -> {
                    oidcConfigUrl = input.decodeNullableSerializableElement(descriptor, 11, String.serializer(), oidcConfigUrl)
                    seenFields = seenFields or 2048
                }

                12 -> {
                    clientAuthMethod = input.decodeNullableSerializableElement(descriptor, 12, String.serializer(), clientAuthMethod)
                    seenFields = seenFields or 4096
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // Lets the format consume the end of the structure before the object is built.
        input.endStructure(descriptor)
        // The object is built with the no-argument constructor and then filled through setters.
        // AboSettings therefore needs mutable properties for all thirteen elements plus
        // aboSettingsId.
        val settings = AboSettings()
        // Not part of the serialized form; always reset after decoding
        settings.aboSettingsId = null
        // Each field takes the decoded local only when its bit is set. An absent element yields
        // null, which is also the local's starting value, so an absent key and an explicit null
        // end up the same.
        settings.authUrl = if ((seenFields and 1) == 0) null else authUrl
        settings.authRefreshUrl = if ((seenFields and 2) == 0) null else authRefreshUrl
        settings.authClientId = if ((seenFields and 4) == 0) null else authClientId
        settings.authClientSecret = if ((seenFields and 8) == 0) null else authClientSecret
        settings.authType = if ((seenFields and 16) == 0) null else authType
        settings.authLoginUrl = if ((seenFields and 32) == 0) null else authLoginUrl
        settings.authLogoutUrl = if ((seenFields and 64) == 0) null else authLogoutUrl
        settings.redirectUrl = if ((seenFields and 128) == 0) null else redirectUrl
        // The serial name appAuth maps to the property isAppAuthEnabled, so renaming either side
        // must keep this pairing.
        settings.isAppAuthEnabled = if ((seenFields and 256) == 0) null else appAuth
        settings.grantType = if ((seenFields and 512) == 0) null else grantType
        settings.scopes = if ((seenFields and 1024) == 0) null else scopes
        settings.oidcConfigUrl = if ((seenFields and 2048) == 0) null else oidcConfigUrl
        settings.clientAuthMethod = if ((seenFields and 4096) == 0) null else clientAuthMethod
        return settings
    }

    /**
     * Writes the elements in index order. An element is skipped when its value is null, unless the
     * encoder's shouldEncodeElementDefault returns true for that index. With default encoder
     * settings, a null field therefore produces no key at all.
     */
    override fun serialize(encoder: Encoder, obj: AboSettings) {
        val output: CompositeEncoder
        val descriptor: SerialDescriptor = descriptor
        output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || obj.authUrl != null) {
            output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), obj.authUrl)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || obj.authRefreshUrl != null) {
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), obj.authRefreshUrl)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || obj.authClientId != null) {
            output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), obj.authClientId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || obj.authClientSecret != null) {
            output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), obj.authClientSecret)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || obj.authType != null) {
            output.encodeNullableSerializableElement(descriptor, 4, String.serializer(), obj.authType)
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || obj.authLoginUrl != null) {
            output.encodeNullableSerializableElement(descriptor, 5, String.serializer(), obj.authLoginUrl)
        }
        if (output.shouldEncodeElementDefault(descriptor, 6) || obj.authLogoutUrl != null) {
            output.encodeNullableSerializableElement(descriptor, 6, String.serializer(), obj.authLogoutUrl)
        }
        if (output.shouldEncodeElementDefault(descriptor, 7) || obj.redirectUrl != null) {
            output.encodeNullableSerializableElement(descriptor, 7, String.serializer(), obj.redirectUrl)
        }
        // The same rule applies to the Boolean. An explicit false is still written, because only
        // null counts as the default here.
        if (output.shouldEncodeElementDefault(descriptor, 8) || obj.isAppAuthEnabled != null) {
            output.encodeNullableSerializableElement(descriptor, 8, Boolean.serializer(), obj.isAppAuthEnabled)
        }
        if (output.shouldEncodeElementDefault(descriptor, 9) || obj.grantType != null) {
            output.encodeNullableSerializableElement(descriptor, 9, String.serializer(), obj.grantType)
        }
        if (output.shouldEncodeElementDefault(descriptor, 10) || obj.scopes != null) {
            output.encodeNullableSerializableElement(descriptor, 10, String.serializer(), obj.scopes)
        }
        if (output.shouldEncodeElementDefault(descriptor, 11) || obj.oidcConfigUrl != null) {
            output.encodeNullableSerializableElement(descriptor, 11, String.serializer(), obj.oidcConfigUrl)
        }
        if (output.shouldEncodeElementDefault(descriptor, 12) || obj.clientAuthMethod != null) {
            output.encodeNullableSerializableElement(descriptor, 12, String.serializer(), obj.clientAuthMethod)
        }
        // Pairs with beginStructure above; every structure opened for encoding is ended here.
        output.endStructure(descriptor)
    }

}
