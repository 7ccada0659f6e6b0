/*
 * Converts AdCampaign to and from any kotlinx.serialization format as a six-element structure: id,
 * providerId, contentTtl, startDate, endDate and contentType, in that index order. The descriptor
 * built in init fixes each element's name, index and whether it is optional, and childSerializers,
 * deserialize and serialize all rely on those same indices. Decoding records each element it sees
 * in a bitmask and rejects input that lacks any required element before it calls the AdCampaign
 * constructor. Encoding writes every element except a zero contentTtl.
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * As a singleton object, the descriptor is built once and shared. Passing this to the descriptor
 * links it back to this serializer.
 */
public object AdCampaignSerializer : GeneratedSerializer<AdCampaign> {
    override val descriptor: SerialDescriptor

    init {
        val serialDesc = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.AdCampaign", this, 6)
        serialDesc.addElement("id", false)
        serialDesc.addElement("providerId", false)
        // The true flag makes contentTtl the only optional element; every other element is added
        // as required.
        serialDesc.addElement("contentTtl", true)
        serialDesc.addElement("startDate", false)
        serialDesc.addElement("endDate", false)
        serialDesc.addElement("contentType", false)
        descriptor = serialDesc
    }

    /**
     * Element serializers are listed in descriptor index order. Reordering either this list or the
     * addElement calls without the other would give elements the wrong types.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(IntSerializer, StringSerializer, IntSerializer, StringSerializer, StringSerializer, StringSerializer)
    }

    override fun deserialize(decoder: Decoder): AdCampaign {
        val desc: SerialDescriptor = descriptor
        // bitMask0 gets bit n set when element n is decoded, so 0x1 stands for id and 0x20 for
        // contentType. Locals for elements that never appear keep 0 or null.
        val dec: CompositeDecoder = decoder.beginStructure(desc)
        // Initialize local variables
        var bitMask0 = 0
        var local0 = 0
        var local1: String? = null
        var local2 = 0
        var local3: String? = null
        var local4: String? = null
        var local5: String? = null

        var input = true
        // Elements are read in whatever order the input gives them. -1 ends the loop, a repeated
        // key overwrites its local, and any index above 5 throws UnknownFieldException.
        while (input) {
            val decodeElementIndex = dec.decodeElementIndex(desc)
            when (decodeElementIndex) {
                -1 -> input = false
                0 -> {
                    local0 = dec.decodeIntElement(desc, 0)
                    bitMask0 = bitMask0 or 0x1
                }
                1 -> {
                    local1 = dec.decodeStringElement(desc, 1)
                    bitMask0 = bitMask0 or 0x2
                }
                2 -> {
                    local2 = dec.decodeIntElement(desc, 2)
                    bitMask0 = bitMask0 or 0x4
                }
                3 -> {
                    local3 = dec.decodeStringElement(desc, 3)
                    bitMask0 = bitMask0 or 0x8
                }
                4 -> {
                    local4 = dec.decodeStringElement(desc, 4)
                    bitMask0 = bitMask0 or 0x10
                }
                5 -> {
                    local5 = dec.decodeStringElement(desc, 5)
                    bitMask0 = bitMask0 or 0x20
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        dec.endStructure(desc)
        // Every element except contentTtl is required
        if ((bitMask0 and 0x3B) != 0x3B) {
            // Worked case: input without startDate leaves bitMask0 at 0x37. 0x37 and 0x3B is 0x33,
            // not 0x3B, so the exception reports startDate as missing. A missing contentTtl (bit
            // 0x4) passes the check. Passing the check means every string local was assigned, so
            // the !! assertions below cannot meet null.
            throwMissingFieldException(bitMask0, 0x3B, desc)
        }
        // Return a new instance of the 'AdCampaign' class with filled local variables
        return AdCampaign(
            local0,
            local1!!,
            local2,
            local3!!,
            local4!!,
            local5!!
        )
    }

    override fun serialize(encoder: Encoder, value: AdCampaign) {
        val obj = value
        val desc: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(desc)
        val local0: Int = obj.id
        val local2: Int = obj.contentTtl
        output.encodeIntElement(desc, 0, local0)
        output.encodeStringElement(desc, 1, obj.providerId)
        // contentTtl is left out when it is 0 unless the encoder is set to write defaults. The
        // other five elements are always written, in index order.
        if (output.shouldEncodeElementDefault(desc, 2) || local2 != 0)
            output.encodeIntElement(desc, 2, local2)
        output.encodeStringElement(desc, 3, obj.startDate)
        output.encodeStringElement(desc, 4, obj.endDate)
        output.encodeStringElement(desc, 5, obj.contentType)
        output.endStructure(desc)
    }


}
