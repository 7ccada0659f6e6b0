/*
 * Converts DsgvoPermission for kotlinx.serialization, with "permission" required and "granted"
 * optional. deserialize records each element it sees as a bit in a mask, and after endStructure it
 * checks that the permission bit is set before building the object. serialize always writes the
 * permission, but writes the flag only when it is true or the format wants defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

object DsgvoPermissionSerializer : GeneratedSerializer<DsgvoPermission> {
    /**
     * The wire key is "granted" while the property is isGranted. The false flag marks "permission"
     * as required.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.DsgvoPermission", this, 2).apply {
          addElement("permission", false)
          addElement("granted", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
          String.serializer(),
          Boolean.serializer()
        )

    override fun deserialize(decoder: Decoder): DsgvoPermission {
        val descriptor = descriptor
        val output = decoder.beginStructure(descriptor)
        var local0: kotlin.String? = null
        // Starts at false, so a missing "granted" key yields the same value as the constructor
        // default.
        var local1: kotlin.Boolean = false
        // Bit 0b1 is set when permission is read and 0b10 when granted is read. Input holding only
        // "granted" leaves 0b10, which fails the 0b1 test below and throws.
        var index = 0
        loop@ while (true) {
            when (val elementIndex = output.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    local0 = output.decodeStringElement(descriptor, 0)
                    index = index or 0b1
                }
                1 -> {
                    local1 = output.decodeBooleanElement(descriptor, 1)
                    index = index or 0b10
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        output.endStructure(descriptor)
        // "permission" is required
        if ((index and 0b1) != 0b1) throwMissingFieldException(index, 0b1, descriptor)
        // The !! cannot fail here, because the mask check above ensures local0 was assigned.
        return DsgvoPermission(
          permission = local0!!,
          isGranted = local1
        )
    }

    override fun serialize(encoder: Encoder, value: DsgvoPermission) {
        val descriptor = descriptor
        val input = encoder.beginStructure(descriptor)
        input.encodeStringElement(descriptor, 0, value.permission)
        if (input.shouldEncodeElementDefault(descriptor, 1) || value.isGranted != false)
            input.encodeBooleanElement(descriptor, 1, value.isGranted)
        input.endStructure(descriptor)
    }
}
