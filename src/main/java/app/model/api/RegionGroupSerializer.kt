/*
 * Reads and writes RegionGroup with two elements: a required shortcut String at index 0 and an
 * optional nullable name at index 1. Decoding records which indices appeared and fails if shortcut
 * was never seen. Encoding always writes shortcut, and writes name only when it is non-null or the
 * format encodes defaults.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object RegionGroupSerializer :  GeneratedSerializer<RegionGroup> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.RegionGroup", this, 2).apply {
        // false marks shortcut as required, which the missing-field check in deserialize enforces;
        // true lets name be absent.
        addElement("shortcut", false)
        addElement("name", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer(), String.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): RegionGroup {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        // This is held as nullable so the code can tell that nothing was read; the check below
        // guarantees it is set before the non-null assertion.
        var shortcut: String? = null
        var name: String? = null
        var seen: Int = 0
        while (true) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    shortcut = input.decodeStringElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    name = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), name); seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)

        // shortcut is required
        if ((seen and 1) != 1) {
            // The mask 1 names index 0 as required, so input with only a name (seen = 2) throws an
            // error naming shortcut.
            throwMissingFieldException(seen, 1, descriptor)
        }
        return RegionGroup(shortcut!!, if ((seen and 2) == 0) null else name)
    }

    override fun serialize(encoder: Encoder, value: RegionGroup) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        // Written unconditionally because shortcut has no default to omit.
        output.encodeStringElement(descriptor, 0, value.shortcut)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.name != null) {
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.name)
        }

        output.endStructure(descriptor)
    }

}
