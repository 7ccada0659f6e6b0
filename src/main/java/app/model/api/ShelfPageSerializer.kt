/*
 * Converts ShelfPage to and from a three-element structure of number, size and hasNext, each
 * optional. Decoding starts from 0, 0 and false, overwrites whichever keys appear, then passes the
 * results to the ShelfPage constructor. Encoding writes a value only when it differs from that
 * starting value or the encoder writes defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

public object ShelfPageSerializer : GeneratedSerializer<ShelfPage> {
    override val descriptor: SerialDescriptor

    init {
        // All three elements are flagged optional, so an empty object decodes without error.
        val serialDesc = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.ShelfPage", this, 3)
        serialDesc.addElement("number", true)
        serialDesc.addElement("size", true)
        serialDesc.addElement("hasNext", true)
        descriptor = serialDesc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // These are non-nullable serializers in element index order, matching the Int, Int and
        // Boolean locals in deserialize.
        return arrayOf(IntSerializer, IntSerializer, BooleanSerializer)
    }

    override fun deserialize(decoder: Decoder): ShelfPage {
        val desc: SerialDescriptor = descriptor
        val dec: CompositeDecoder = decoder.beginStructure(desc)
        var local0 = 0
        var local1 = 0
        var local2 = false
        var input = true
        // -1 ends the loop. A repeated key overwrites its local, and any index above 2 throws
        // UnknownFieldException.
        while (input) {
            val decodeElementIndex = dec.decodeElementIndex(desc)
            when (decodeElementIndex) {
                -1 -> input = false
                0 -> {
                    local0 = dec.decodeIntElement(desc, 0)
                }
                1 -> {
                    local1 = dec.decodeIntElement(desc, 1)
                }
                2 -> {
                    local2 = dec.decodeBooleanElement(desc, 2)
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        dec.endStructure(desc)
        // local0, local1 and local2 are passed in element order: number, size, hasNext.
        return ShelfPage(
            7,
            local0,
            local1,
            local2
        )
    }

    override fun serialize(encoder: Encoder, value: ShelfPage) {
        val obj = value
        val desc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(desc)
        if (output.shouldEncodeElementDefault(desc, 0) || obj.number != 0)
            output.encodeIntElement(desc, 0, obj.number)
        if (output.shouldEncodeElementDefault(desc, 1) || obj.size != 0)
            output.encodeIntElement(desc, 1, obj.size)
        // Worked case: number 2, size 20 and hasNext false writes number and size only. Decoding
        // that output restores hasNext as false.
        if (output.shouldEncodeElementDefault(desc, 2) || obj.isHasNext != false)
            output.encodeBooleanElement(desc, 2, obj.isHasNext)
        output.endStructure(desc)
    }

}
