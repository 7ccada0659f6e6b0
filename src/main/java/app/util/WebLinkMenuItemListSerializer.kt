/*
 * Serializes a list of WebLinkMenuItem as a single JSON array string nested inside the outer
 * format. It uses a ListSerializer over the item's generated serializer and the default Json
 * instance.
 */
package app.util

import app.model.api.WebLinkMenuItem
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.json.Json
import kotlinx.serialization.builtins.ListSerializer

object WebLinkMenuItemListSerializer : KSerializer<List<WebLinkMenuItem>> {
    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("at.apa.pdfwlclient.data.model.api.WebLinkMenuItem") {
            element<String>("title")
            element<String>("url")
            element<String>("iconUrl", isOptional = true)
            element<Boolean>("openInternal", isOptional = true)
        }

    override fun deserialize(decoder: Decoder): List<WebLinkMenuItem> {
        // Expects a string holding a JSON array, e.g. "[]" decodes to an empty list; text the
        // default Json cannot parse as a list of items makes decoding throw.
        val element = decoder.decodeString()
        return Json.decodeFromString(ListSerializer(WebLinkMenuItem.serializer()), element)
    }

    override fun serialize(encoder: Encoder, value: List<WebLinkMenuItem>) {
        // The whole list becomes one string value, so an empty list is written as the text "[]".
        val element = Json.encodeToString(ListSerializer(WebLinkMenuItem.serializer()), value)
        encoder.encodeString(element)
    }
}
