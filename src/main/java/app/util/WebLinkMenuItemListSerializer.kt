package app.util

import app.model.api.WebLinkMenuItem
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Stores a whole list of WebLinkMenuItem as one JSON string instead of a JSON array.
 */
object WebLinkMenuItemListSerializer : KSerializer<List<WebLinkMenuItem>> {
    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.WebLinkMenuItem", null, 4).apply {
            addElement("title", false)
            addElement("url", false)
            addElement("iconUrl", true)
            addElement("openInternal", true)
        }

    override fun deserialize(decoder: Decoder): List<WebLinkMenuItem> {
        val element = decoder.decodeString()
        // The generated item serializer is wrapped for a list before the string is parsed.
        return Dd.d_2.d.a(element, Cd.d_2(WebLinkMenuItem.serializer(), 0)) as List<WebLinkMenuItem>
    }

    override fun serialize(encoder: Encoder, value: List<WebLinkMenuItem>) {
        // Wraps the item serializer the same way as deserialize so the round trip matches.
        val element = Dd.d_2.d.b(Cd.d_2(WebLinkMenuItem.serializer(), 0), value)
        encoder.encodeString(element)
    }
}
