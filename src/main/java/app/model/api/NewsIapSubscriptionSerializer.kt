/*
 * Encodes and decodes NewsIapSubscription as a structure of two required string elements, id at
 * index 0 and type at index 1. The descriptor fixes those names and indices, and childSerializers
 * gives one String serializer per index. Deserialize and serialize walk the same indices. Decoding
 * records which elements arrived in a bitmask and fails if either one is missing. The file-level
 * suppression allows the internal kotlinx.serialization helpers it imports.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object NewsIapSubscriptionSerializer : GeneratedSerializer<NewsIapSubscription> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.NewsIapSubscription", this, 2).apply {
        addElement("id", false)
        addElement("type", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), String.serializer())
    }

    override fun deserialize(decoder: Decoder): NewsIapSubscription {
        val descriptor = descriptor
        val beginStructure = decoder.beginStructure(descriptor)
        var id: String? = null
        var type: String? = null
        // Bit 1 marks id and bit 2 marks type, so having both gives 3.
        var seen = 0
        var loop = true
        while (loop) {
            // -1 means the decoder has no more elements; any index other than 0 or 1 is rejected.
            when (val index = beginStructure.decodeElementIndex(descriptor)) {
                -1 -> loop = false
                0 -> {
                    id = beginStructure.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    type = beginStructure.decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        beginStructure.endStructure(descriptor)
        // Both elements are required
        if (seen and 3 != 3) {
            // Example: if only id was decoded, seen is 1, and 1 and 3 is 1, so this throws.
            throwMissingFieldException(seen, 3, descriptor)
        }
        // Both fields are non-null here, since each bit is set only after its value is assigned.
        return NewsIapSubscription(id!!, type!!)
    }

    override fun serialize(encoder: Encoder, value: NewsIapSubscription) {
        val descriptor = descriptor
        val beginStructure = encoder.beginStructure(descriptor)
        beginStructure.encodeStringElement(descriptor, 0, value.id)
        beginStructure.encodeStringElement(descriptor, 1, value.type)
        beginStructure.endStructure(descriptor)
    }
}
