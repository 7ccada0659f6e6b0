/*
 * Reads and writes BookmarkListChangeTimeResponse as a one-element structure whose only element,
 * changeTime, is optional and nullable. Decoding leaves changeTime null when the key is absent or
 * null. Encoding skips a null changeTime unless the encoder asks for defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object BookmarkListChangeTimeResponseSerializer : GeneratedSerializer<BookmarkListChangeTimeResponse> {
    override val descriptor: SerialDescriptor

    init {
        val serialDesc = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.BookmarkListChangeTimeResponse", this, 1)
        // Marked optional, so input without changeTime decodes instead of failing, and deserialize
        // does no required-field check.
        serialDesc.addElement("changeTime", true)
        descriptor = serialDesc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer.nullable)
    }

    override fun deserialize(decoder: Decoder): BookmarkListChangeTimeResponse {
        val desc: SerialDescriptor = descriptor
        val dec: CompositeDecoder = decoder.beginStructure(desc)
        var local0: String? = null
        var input = true
        while (input) {
            // -1 ends the loop. Index 0 is the sole known element, and any other index throws.
            val decodeElementIndex = dec.decodeElementIndex(desc)
            when (decodeElementIndex) {
                -1 -> input = false
                0 -> {
                    // If the key repeats, each read replaces local0, so the last value wins.
                    local0 = dec.decodeNullableSerializableElement(desc, 0, StringSerializer, local0)
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        dec.endStructure(desc)
        return BookmarkListChangeTimeResponse(
            local0
        )
    }

    override fun serialize(encoder: Encoder, value: BookmarkListChangeTimeResponse) {
        val obj = value
        val desc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(desc)
        // Example: with default settings, a null changeTime writes an empty structure, while a set
        // changeTime is written as a string.
        if (output.shouldEncodeElementDefault(desc, 0) || obj.changeTime != null)
            output.encodeNullableSerializableElement(desc, 0, StringSerializer, obj.changeTime)
        output.endStructure(desc)
    }

}
