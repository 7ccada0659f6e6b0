/*
 * Converts ClientUpdateInfo to and from three optional, nullable string fields by hand, using
 * kotlinx serialization's internal serializer interfaces, which the suppressed visibility checks
 * make reachable. The descriptor fixes the element indices that deserialize and serialize both
 * rely on. Decoding fills in the fields that are present and then assigns them to a no-argument
 * ClientUpdateInfo. Encoding skips null fields unless the format asks for defaults to be written.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.api

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/** Serializer for [ClientUpdateInfo]; all three fields are optional and stay null when absent. */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ClientUpdateInfoSerializer : GeneratedSerializer<ClientUpdateInfo> {
    /**
     * Element order fixes indices 0 to 2. The true flag marks each element as optional, so input
     * that lacks a key still decodes.
     */
    override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("app.model.api.ClientUpdateInfo", this, 3).apply {
                addElement("infoText", true)
                addElement("updateUrl", true)
                addElement("version", true)
            }

    /**
     * Array order must match the descriptor indices, and each entry must be nullable because
     * absent or null values are kept as null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        return arrayOf(stringSerializer.nullable, stringSerializer.nullable, stringSerializer.nullable)
    }

    override fun deserialize(decoder: Decoder): ClientUpdateInfo {
        return decoder.decodeStructure(descriptor) {
            var infoText: String? = null
            var updateUrl: String? = null
            var version: String? = null
            loop@ while (true) {
                // Indices arrive in input order until DECODE_DONE ends the loop. An index outside
                // 0 to 2 raises UnknownFieldException.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break@loop
                    0 -> infoText = decodeNullableSerializableElement(descriptor, 0, String.serializer(), infoText)
                    1 -> updateUrl = decodeNullableSerializableElement(descriptor, 1, String.serializer(), updateUrl)
                    2 -> version = decodeNullableSerializableElement(descriptor, 2, String.serializer(), version)
                    else -> throw UnknownFieldException(index)
                }
            }
            // Any key missing from the input leaves its local variable null, so that property ends
            // up null.
            ClientUpdateInfo().apply {
                this.infoText = infoText
                this.updateUrl = updateUrl
                this.version = version
            }
        }
    }

    override fun serialize(encoder: Encoder, value: ClientUpdateInfo) {
        encoder.encodeStructure(descriptor) {
            // Null counts as the default value. With encodeDefaults off, a null infoText is left
            // out of the output; with it on, infoText is written as an explicit null.
            if (shouldEncodeElementDefault(descriptor, 0) || value.infoText != null) {
                encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.infoText)
            }
            if (shouldEncodeElementDefault(descriptor, 1) || value.updateUrl != null) {
                encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.updateUrl)
            }
            if (shouldEncodeElementDefault(descriptor, 2) || value.version != null) {
                encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.version)
            }
        }
    }
}
