package app.util

import app.model.api.UrlReplacement
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Stores a UrlReplacement as one JSON string rather than a nested object, so the encoded form is a
 * quoted string.
 */
object UrlReplacementSerializer : KSerializer<UrlReplacement> {
    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.UrlReplacement", null, 2).apply {
            addElement("oldValue", false)
            addElement("newValue", false)
        }

    override fun deserialize(decoder: Decoder): UrlReplacement {
        val element = decoder.decodeString()
        // Parses the decoded string with the object's generated serializer; a malformed string
        // fails here during decoding.
        return Dd.d_2.d.a(element, UrlReplacement.serializer()) as UrlReplacement
    }

    override fun serialize(encoder: Encoder, value: UrlReplacement) {
        // Encodes with the same generated serializer so deserialize reads back exactly what is
        // written.
        val element = Dd.d_2.d.b(UrlReplacement.serializer(), value)
        encoder.encodeString(element)
    }
}
