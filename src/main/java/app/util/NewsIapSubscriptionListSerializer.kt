/*
 * Stores a list of NewsIapSubscription as one string element. serialize first turns the list into
 * JSON text with JsonConfig and writes that text as a string. deserialize reads the string and
 * parses it back with the same list serializer. The surrounding format therefore sees a quoted
 * string, not an array.
 */
package app.util

import app.model.api.NewsIapSubscription

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element

// Stores the list of NewsIapSubscription as a single flat JSON string, for example
//  [{
//    "id": "...",
//    "type": "..."
//  }
// ]

object NewsIapSubscriptionListSerializer : KSerializer<List<NewsIapSubscription>> {
    /**
     * The descriptor lists the id and type fields of a single subscription, while the value itself
     * goes through decodeString and encodeString.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("at.apa.pdfwlclient.data.model.api.NewsIapSubscription") {
            element<String>("id")
            element<String>("type")
        }

    override fun deserialize(decoder: Decoder): List<NewsIapSubscription> {
        val stringToParse = decoder.decodeString()
        val listSerializer: KSerializer<List<NewsIapSubscription>> = ListSerializer(NewsIapSubscription.serializer())
        // Text that is not a JSON list of subscriptions fails here, and the error reaches the
        // caller of deserialize.
        return JsonConfig.decodeFromString(listSerializer, stringToParse)
    }

    override fun serialize(encoder: Encoder, value: List<NewsIapSubscription>) {
        val listSerializer: KSerializer<List<NewsIapSubscription>> = ListSerializer(NewsIapSubscription.serializer())
        encoder.encodeString(JsonConfig.encodeToString(listSerializer, value))
    }
}
