/*
 * Converts WebLinkMenuItem to and from a kotlinx.serialization format as four elements: title and
 * url, which are required strings, an optional nullable iconUrl, and an optional openInternal flag
 * that defaults to true. Element indices come from the descriptor and are shared by
 * childSerializers, deserialize and serialize. Reading tracks the elements it has seen in a bit
 * mask and rejects input missing either required string. Writing always emits title and url, and
 * omits iconUrl when it is null and openInternal when it is true, unless the format asks for
 * defaults.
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
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.UnknownFieldException

object WebLinkMenuItemSerializer : GeneratedSerializer<WebLinkMenuItem> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.WebLinkMenuItem", this, 4).apply {
        // false marks title and url as required. iconUrl and openInternal pass true and may be
        // absent.
        addElement("title", false)
        addElement("url", false)
        addElement("iconUrl", true)
        addElement("openInternal", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer().nullable,
            Boolean.serializer(),
        )
    }

    override fun deserialize(decoder: Decoder): WebLinkMenuItem {
        val dec = decoder.beginStructure(descriptor)
        var bitMask0 = 0
        // local0 holds openInternal and starts false. That starting value never reaches the
        // result, because a clear bit 8 substitutes true.
        var local0 = false
        var local2: String? = null
        var local3: String? = null
        var local4: String? = null
        var iflag = true
        while (iflag) {
            // Bits 1, 2, 4 and 8 mark title, url, iconUrl and openInternal. -1 ends the loop, and
            // any index beyond 3 throws UnknownFieldException.
            when (val index = dec.decodeElementIndex(descriptor)) {
                -1 -> iflag = false
                0 -> {
                    bitMask0 = bitMask0 or 1
                    local2 = dec.decodeStringElement(descriptor, 0)
                }
                1 -> {
                    bitMask0 = bitMask0 or 2
                    local3 = dec.decodeStringElement(descriptor, 1)
                }
                2 -> {
                    local4 = dec.decodeNullableSerializableElement(descriptor, 2, String.serializer(), local4)
                    bitMask0 = bitMask0 or 4
                }
                3 -> {
                    bitMask0 = bitMask0 or 8
                    local0 = dec.decodeBooleanElement(descriptor, 3)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        dec.endStructure(descriptor)
        // "title" and "url" are required
        if ((bitMask0 and 3) != 3) {
            // The golden mask 3 covers title and url. For input with only url, bitMask0 is 2, and
            // 2 and 3 gives 2, not 3, so the exception reports title as missing.
            throwMissingFieldException(bitMask0, 3, descriptor)
        }
        // The !! on title and url cannot fail because both of their bits were confirmed. For
        // openInternal, a clear bit 8 yields true.
        return WebLinkMenuItem(
            title = local2!!,
            url = local3!!,
            iconUrl = if ((bitMask0 and 4) == 0) null else local4,
            openInternal = if ((bitMask0 and 8) == 0) true else local0,
        )
    }

    override fun serialize(encoder: Encoder, value: WebLinkMenuItem) {
        val output = encoder.beginStructure(descriptor)
        val local0 = value.title
        val local1 = value.openInternal
        val local2 = value.iconUrl
        output.encodeStringElement(descriptor, 0, local0)
        output.encodeStringElement(descriptor, 1, value.url)
        if (output.shouldEncodeElementDefault(descriptor, 2) || local2 != null) {
            output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), local2)
        }
        // openInternal is written only when it is false or when defaults are requested, which
        // matches the true default on the read side.
        if (output.shouldEncodeElementDefault(descriptor, 3) || !local1) {
            output.encodeBooleanElement(descriptor, 3, local1)
        }
        output.endStructure(descriptor)
    }
}
