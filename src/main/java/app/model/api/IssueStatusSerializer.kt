/*
 * Converts IssueStatus, a single Boolean element named active, to and from kotlinx.serialization
 * formats. deserialize reads the flag if present, records its presence in a one-bit mask and
 * passes the mask and value to the IssueStatus constructor. serialize writes the flag from
 * isActive.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object IssueStatusSerializer : GeneratedSerializer<IssueStatus> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.IssueStatus", this, 1).apply {
            addElement("active", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer()
    )

    override fun deserialize(decoder: Decoder): IssueStatus {
        val descriptor: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        // Stays false when active is absent, so a missing key and an explicit false yield the same
        // value.
        var active = false
        var seenFields = 0
        var reading = true
        while (reading) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }

                0 -> {
                    active = input.decodeBooleanElement(descriptor, 0)
                    seenFields = seenFields or 1
                }

                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // The mask is 1 when active was present in the input and 0 otherwise.
        return IssueStatus(seenFields, active)
    }

    override fun serialize(encoder: Encoder, obj: IssueStatus) {
        val output: CompositeEncoder
        val descriptor: SerialDescriptor = descriptor
        output = encoder.beginStructure(descriptor)
        // Here false is the default: it is written only when the encoder asks for defaults.
        // Otherwise, only true produces an active key.
        if (output.shouldEncodeElementDefault(descriptor, 0) || obj.isActive) {
            output.encodeBooleanElement(descriptor, 0, obj.isActive)
        }
        output.endStructure(descriptor)
    }

}
