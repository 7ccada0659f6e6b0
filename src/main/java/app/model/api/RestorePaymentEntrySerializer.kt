/*
 * Converts RestorePaymentEntry for kotlinx.serialization as five optional, nullable string
 * elements. The descriptor, childSerializers, the decode branches and the encode checks all list
 * productId, productType, receiptChecksum, status and statusMessage in that order at indices 0..4.
 * Reordering one list without the others would swap fields. No element is required, so an empty
 * object decodes to an entry with every field null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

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

object RestorePaymentEntrySerializer : GeneratedSerializer<RestorePaymentEntry> {
    /**
     * Each element is registered with the optional flag true, which is why deserialize keeps no
     * mask and never throws for a missing key.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.RestorePaymentEntry", this, 5).apply {
          addElement("productId", true)
          addElement("productType", true)
          addElement("receiptChecksum", true)
          addElement("status", true)
          addElement("statusMessage", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
          String.serializer().nullable,
          String.serializer().nullable,
          String.serializer().nullable,
          String.serializer().nullable,
          String.serializer().nullable
        )

    override fun deserialize(decoder: Decoder): RestorePaymentEntry {
        val descriptor = descriptor
        val output = decoder.beginStructure(descriptor)
        var local0: kotlin.String? = null
        var local1: kotlin.String? = null
        var local2: kotlin.String? = null
        var local3: kotlin.String? = null
        var local4: kotlin.String? = null
        // Elements are accepted in any order until DECODE_DONE. For input carrying only status and
        // productId, local3 and local0 are filled and the other three stay null. Any index outside
        // 0..4 throws UnknownFieldException.
        loop@ while (true) {
            when (val elementIndex = output.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                // The current local is passed as the previous value, so a key that appears twice
                // is decoded with the earlier result handed in.
                0 -> local0 = output.decodeNullableSerializableElement(descriptor, 0, String.serializer().nullable, local0)
                1 -> local1 = output.decodeNullableSerializableElement(descriptor, 1, String.serializer().nullable, local1)
                2 -> local2 = output.decodeNullableSerializableElement(descriptor, 2, String.serializer().nullable, local2)
                3 -> local3 = output.decodeNullableSerializableElement(descriptor, 3, String.serializer().nullable, local3)
                4 -> local4 = output.decodeNullableSerializableElement(descriptor, 4, String.serializer().nullable, local4)
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        // endStructure must follow the loop so the decoder can finish the object before the entry
        // is built from the locals.
        output.endStructure(descriptor)
        return RestorePaymentEntry(
          productId = local0,
          productType = local1,
          receiptChecksum = local2,
          status = local3,
          statusMessage = local4
        )
    }

    /**
     * Writes only the non-null fields unless the format asks for defaults. For example, an entry
     * with just status set produces a single "status" element under Json's default settings.
     */
    override fun serialize(encoder: Encoder, value: RestorePaymentEntry) {
        val descriptor = descriptor
        val input = encoder.beginStructure(descriptor)
        if (input.shouldEncodeElementDefault(descriptor, 0) || value.productId != null)
            input.encodeNullableSerializableElement(descriptor, 0, String.serializer().nullable, value.productId)
        if (input.shouldEncodeElementDefault(descriptor, 1) || value.productType != null)
            input.encodeNullableSerializableElement(descriptor, 1, String.serializer().nullable, value.productType)
        if (input.shouldEncodeElementDefault(descriptor, 2) || value.receiptChecksum != null)
            input.encodeNullableSerializableElement(descriptor, 2, String.serializer().nullable, value.receiptChecksum)
        if (input.shouldEncodeElementDefault(descriptor, 3) || value.status != null)
            input.encodeNullableSerializableElement(descriptor, 3, String.serializer().nullable, value.status)
        if (input.shouldEncodeElementDefault(descriptor, 4) || value.statusMessage != null)
            input.encodeNullableSerializableElement(descriptor, 4, String.serializer().nullable, value.statusMessage)
        input.endStructure(descriptor)
    }
}
