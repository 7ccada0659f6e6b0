/*
 * Converts CalvitraRowConfig to and from a nine-element structure: the seven constructor values,
 * then shelfIssuesResponse and snappedToPosition. Every element is optional, so deserialize keeps
 * no presence mask, and an absent key leaves its local at null, or at 0 for snappedToPosition. The
 * seven constructor values build the object, and the last two are then assigned to its mutable
 * properties, which lets them round-trip even though they sit outside the constructor. Encoding
 * skips each null or zero value unless the encoder writes defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

public object CalvitraRowConfigSerializer : GeneratedSerializer<CalvitraRowConfig> {
    override val descriptor: SerialDescriptor

    init {
        val serialDesc = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.CalvitraRowConfig", this, 9)
        // Element 0 is keyed id but feeds categoryId. Renaming the property does not change the
        // key that is read or written.
        serialDesc.addElement("id", true)
        serialDesc.addElement("key", true)
        serialDesc.addElement("order", true)
        serialDesc.addElement("pageSize", true)
        serialDesc.addElement("title", true)
        serialDesc.addElement("showAllLabel", true)
        serialDesc.addElement("showAll", true)
        // Indices 7 and 8 are the body properties. Their position here must agree with
        // childSerializers, the when branches and serialize.
        serialDesc.addElement("shelfIssuesResponse", true)
        serialDesc.addElement("snappedToPosition", true)
        descriptor = serialDesc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Only snappedToPosition has a non-nullable serializer, matching its Int type, whose
        // starting value is 0.
        return arrayOf(IntSerializer.nullable, StringSerializer.nullable, IntSerializer.nullable, IntSerializer.nullable, StringSerializer.nullable, StringSerializer.nullable, BooleanSerializer.nullable, ShelfIssuesResponseSerializer.nullable, IntSerializer)
    }

    override fun deserialize(decoder: Decoder): CalvitraRowConfig {
        val desc = descriptor
        val dec = decoder.beginStructure(desc)
        var local0: Int? = null
        var local1: String? = null
        var local2: Int? = null
        var local3: Int? = null
        var local4: String? = null
        var local5: String? = null
        var local6: Boolean? = null
        var local7: ShelfIssuesResponse? = null
        var local8: Int = 0
        var input = true
        while (input) {
            val decodeElementIndex = dec.decodeElementIndex(desc)
            // Each nullable branch hands its current local in as the previous value. -1 ends the
            // loop, and any index above 8 throws UnknownFieldException.
            when (decodeElementIndex) {
                -1 -> input = false
                0 -> {
                    local0 = dec.decodeNullableSerializableElement(desc, 0, IntSerializer, local0)
                }
                1 -> {
                    local1 = dec.decodeNullableSerializableElement(desc, 1, StringSerializer, local1)
                }
                2 -> {
                    local2 = dec.decodeNullableSerializableElement(desc, 2, IntSerializer, local2)
                }
                3 -> {
                    local3 = dec.decodeNullableSerializableElement(desc, 3, IntSerializer, local3)
                }
                4 -> {
                    local4 = dec.decodeNullableSerializableElement(desc, 4, StringSerializer, local4)
                }
                5 -> {
                    local5 = dec.decodeNullableSerializableElement(desc, 5, StringSerializer, local5)
                }
                6 -> {
                    local6 = dec.decodeNullableSerializableElement(desc, 6, BooleanSerializer, local6)
                }
                7 -> {
                    local7 = dec.decodeNullableSerializableElement(desc, 7, ShelfIssuesResponseSerializer, local7)
                }
                8 -> {
                    // This uses decodeIntElement rather than the nullable form, because
                    // snappedToPosition cannot hold null.
                    local8 = dec.decodeIntElement(desc, 8)
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        dec.endStructure(desc)
        // Worked case: input with only id 3 and title "News" yields categoryId 3 and title "News",
        // the other five constructor values null, shelfIssuesResponse null and snappedToPosition
        // 0.
        return CalvitraRowConfig(local0, local1, local2, local3, local4, local5, local6).also {
            it.shelfIssuesResponse = local7
            it.snappedToPosition = local8
        }
    }

    override fun serialize(encoder: Encoder, value: CalvitraRowConfig) {
        val obj = value
        val desc = descriptor
        val output: CompositeEncoder = encoder.beginStructure(desc)
        // With default settings, that same object encodes back to just id and title, since null
        // values are skipped here and below.
        if (output.shouldEncodeElementDefault(desc, 0) || obj.categoryId != null)
            output.encodeNullableSerializableElement(desc, 0, IntSerializer, obj.categoryId)
        if (output.shouldEncodeElementDefault(desc, 1) || obj.key != null)
            output.encodeNullableSerializableElement(desc, 1, StringSerializer, obj.key)
        if (output.shouldEncodeElementDefault(desc, 2) || obj.order != null)
            output.encodeNullableSerializableElement(desc, 2, IntSerializer, obj.order)
        if (output.shouldEncodeElementDefault(desc, 3) || obj.pageSize != null)
            output.encodeNullableSerializableElement(desc, 3, IntSerializer, obj.pageSize)
        if (output.shouldEncodeElementDefault(desc, 4) || obj.title != null)
            output.encodeNullableSerializableElement(desc, 4, StringSerializer, obj.title)
        if (output.shouldEncodeElementDefault(desc, 5) || obj.showAllLabel != null)
            output.encodeNullableSerializableElement(desc, 5, StringSerializer, obj.showAllLabel)
        if (output.shouldEncodeElementDefault(desc, 6) || obj.showAll != null)
            output.encodeNullableSerializableElement(desc, 6, BooleanSerializer, obj.showAll)
        if (output.shouldEncodeElementDefault(desc, 7) || obj.shelfIssuesResponse != null)
            output.encodeNullableSerializableElement(desc, 7, ShelfIssuesResponseSerializer, obj.shelfIssuesResponse)
        // 0 is skipped as the default value; any other position, including a negative one, is
        // written.
        if (output.shouldEncodeElementDefault(desc, 8) || obj.snappedToPosition != 0)
            output.encodeIntElement(desc, 8, obj.snappedToPosition)
        output.endStructure(desc)
    }

}
