/*
 * Serializes a UrlReplacement as a single JSON-encoded string nested inside whatever outer format
 * the encoder writes. It uses the type's generated serializer and the default Json instance for
 * the inner text.
 */
package app.util

import app.model.api.UrlReplacement
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.json.Json

object UrlReplacementSerializer : KSerializer<UrlReplacement> {
    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("at.apa.pdfwlclient.data.model.api.UrlReplacement") {
            element<String>("oldValue")
            element<String>("newValue")
        }

    override fun deserialize(decoder: Decoder): UrlReplacement {
        // The outer value must be a string that itself holds JSON for UrlReplacement; text that
        // the default Json cannot parse into that type makes decodeFromString throw.
        val element = decoder.decodeString()
        return Json.decodeFromString(UrlReplacement.serializer(), element)
    }

    override fun serialize(encoder: Encoder, value: UrlReplacement) {
        // The whole object becomes one string value in the outer output rather than a nested
        // structure.
        val element = Json.encodeToString(UrlReplacement.serializer(), value)
        encoder.encodeString(element)
    }
}
