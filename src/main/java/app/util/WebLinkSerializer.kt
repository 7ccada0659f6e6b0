/*
 * Reads and writes a WebLink as a single string element. That string is either JSON text of the
 * whole link or, for plain stored values, just its URL. serialize always produces the JSON form
 * through JsonConfig, so anything it writes is read back through the JSON branch. The descriptor
 * marks every field except url as optional.
 */
package app.util

import app.model.api.WebLink
import timber.log.Timber

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element

object WebLinkSerializer : KSerializer<WebLink> {
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("at.apa.pdfwlclient.data.model.api.WebLink") {
            element<String>("title", isOptional = true)
            element<String>("url")
            element<String>("iconUrl", isOptional = true)
            element<Boolean>("openInternal", isOptional = true)
            element<Boolean>("showInternalNavigation", isOptional = true)
        }

    // A stored value is either a JSON object or just the plain URL string
    override fun deserialize(decoder: Decoder): WebLink {
        val encodedString = decoder.decodeString()
        // The test is a substring match on the quoted url key followed by a colon. A string
        // without it, such as a bare web address, becomes a WebLink with only url set and the
        // other fields at their defaults.
        val webLink: WebLink = if (encodedString.contains("\"url\":")) {
            JsonConfig.decodeFromString(WebLink.serializer(), encodedString)
        } else {
            WebLink(url = encodedString)
        }
        Timber.d("WeblinksSerializer -> deserialize weblink: $webLink")
        return webLink
    }

    override fun serialize(encoder: Encoder, value: WebLink) {
        // The link is encoded to JSON text first and then written as one string, matching what the
        // JSON branch of deserialize expects.
        val jsonString = JsonConfig.encodeToString(WebLink.serializer(), value)
         Timber.d("WeblinksSerializer -> serialize jsonString: $jsonString")
        val encodedString = encoder.encodeString(jsonString)
        Timber.d("WeblinksSerializer -> serialize encodedString: $encodedString")

    }
}
