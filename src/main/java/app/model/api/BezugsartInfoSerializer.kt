/*
 * Converts BezugsartInfo to and from kotlinx.serialization formats using a descriptor of six
 * optional elements: five nullable strings and a plain Int, voucherDefId. deserialize collects
 * whatever elements are present into locals plus a bit mask and hands both to the BezugsartInfo
 * constructor. serialize writes each element back unless it holds its default (null for the
 * strings, 0 for voucherDefId) and the encoder does not ask for defaults. Indices 0 to 5 must stay
 * aligned across the descriptor, childSerializers and both methods.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object BezugsartInfoSerializer : GeneratedSerializer<BezugsartInfo> {
    /**
     * Every element is marked optional, so input lacking any key still decodes. Position gives the
     * index, so voucherDefId is 5.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.BezugsartInfo", this, 6).apply {
            addElement("bezugsart", true)
            addElement("paymentProductId", true)
            addElement("paymentProductType", true)
            addElement("paymentProvider", true)
            addElement("voucherCode", true)
            addElement("voucherDefId", true)
        }

    /**
     * voucherDefId uses the non-nullable Int serializer, matching decodeIntElement in deserialize
     * and encodeIntElement in serialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        Int.serializer()
    )

    override fun deserialize(decoder: Decoder): BezugsartInfo {
        val descriptor: SerialDescriptor = descriptor
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        // Bit i marks element i as read. For example, input with only voucherCode and voucherDefId
        // gives 16 or 32 = 48.
        var seenFields = 0
        // Starts at 0, which is the value the constructor receives when voucherDefId is absent.
        var voucherDefId = 0
        var bezugsart: String? = null
        var paymentProductId: String? = null
        var paymentProductType: String? = null
        var paymentProvider: String? = null
        var voucherCode: String? = null
        var reading = true
        while (reading) {
            // Indices arrive in the order the format reads them. The value -1 ends the loop, and
            // any index outside 0 to 5 raises UnknownFieldException.
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }

                0 -> {
                    bezugsart = input.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        String.serializer(),
                        bezugsart
                    )
                    seenFields = seenFields or 1
                }

                1 -> {
                    paymentProductId = input.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        String.serializer(),
                        paymentProductId
                    )
                    seenFields = seenFields or 2
                }

                2 -> {
                    paymentProductType = input.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        String.serializer(),
                        paymentProductType
                    )
                    seenFields = seenFields or 4
                }

                3 -> {
                    paymentProvider = input.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        String.serializer(),
                        paymentProvider
                    )
                    seenFields = seenFields or 8
                }

                4 -> {
                    voucherCode = input.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        String.serializer(),
                        voucherCode
                    )
                    seenFields = seenFields or 16
                }

                5 -> {
                    // Read as a primitive Int rather than through
                    // decodeNullableSerializableElement, since this element has no null form here.
                    voucherDefId = input.decodeIntElement(descriptor, 5)
                    seenFields = seenFields or 32
                }

                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // The mask goes first, ahead of the six values in index order, so the constructor receives
        // both the values and which of them were present in the input.
        return BezugsartInfo(
            seenFields,
            bezugsart,
            paymentProductId,
            paymentProductType,
            paymentProvider,
            voucherCode,
            voucherDefId
        )
    }

    /**
     * Writes the elements in index order. An element that holds its default is left out, unless
     * shouldEncodeElementDefault returns true for it.
     */
    override fun serialize(encoder: Encoder, obj: BezugsartInfo) {
        val output: CompositeEncoder
        val descriptor: SerialDescriptor = descriptor
        output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || obj.bezugsart != null) {
            output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), obj.bezugsart)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || obj.paymentProductId != null) {
            output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), obj.paymentProductId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || obj.paymentProductType != null) {
            output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), obj.paymentProductType)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || obj.paymentProvider != null) {
            output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), obj.paymentProvider)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || obj.voucherCode != null) {
            output.encodeNullableSerializableElement(descriptor, 4, String.serializer(), obj.voucherCode)
        }
        // A voucherDefId of 0 counts as the default and is left out. An encoded 0 and a missing
        // key therefore decode to the same value, differing only in bit 32 of the mask.
        if (output.shouldEncodeElementDefault(descriptor, 5) || obj.voucherDefId != 0) {
            output.encodeIntElement(descriptor, 5, obj.voucherDefId)
        }
        output.endStructure(descriptor)
    }

}
