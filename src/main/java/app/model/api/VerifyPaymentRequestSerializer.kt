/*
 * Reads and writes VerifyPaymentRequest with three String elements, in index order issueId,
 * paymentId and paymentProvider. issueId is optional and nullable, while paymentId and
 * paymentProvider must appear in the input. Because of that, the constructor default of
 * paymentProvider never fills in a missing key when decoding. Encoding writes both required
 * strings every time, and writes issueId only when it is non-null or defaults are encoded.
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
object VerifyPaymentRequestSerializer :  GeneratedSerializer<VerifyPaymentRequest> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest", this, 3).apply {
        addElement("issueId", true)
        addElement("paymentId", false)
        addElement("paymentProvider", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer().nullable, String.serializer(), String.serializer())
    }

    override fun deserialize(decoder: Decoder): VerifyPaymentRequest {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        var issueId: String? = null
        var paymentId: String? = null
        var paymentProvider: String? = null
        // Bits 1, 2 and 4 record issueId, paymentId and paymentProvider; the mask 6 below covers
        // the last two.
        var seen: Int = 0
        while (true) {
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    issueId = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), issueId)
                    seen = seen or 1
                }
                1 -> {
                    // decodeStringElement reads a non-null String, unlike issueId, which accepts
                    // null.
                    paymentId = input.decodeStringElement(descriptor, 1); seen = seen or 2
                }
                2 -> {
                    paymentProvider = input.decodeStringElement(descriptor, 2); seen = seen or 4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)

        // paymentId and paymentProvider are required
        if ((seen and 6) != 6) {
            // For example, input with issueId and paymentId only gives seen = 3, and 3 and 6 = 2,
            // so this throws naming paymentProvider. Once the check passes, both !! assertions
            // hold.
            throwMissingFieldException(seen, 6, descriptor)
        }
        return VerifyPaymentRequest(if ((seen and 1) == 0) null else issueId, paymentId!!, paymentProvider!!)
    }

    override fun serialize(encoder: Encoder, value: VerifyPaymentRequest) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.issueId != null) {
            output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.issueId)
        }
        output.encodeStringElement(descriptor, 1, value.paymentId)
        // Always written, so a value left at its default still appears in the output.
        output.encodeStringElement(descriptor, 2, value.paymentProvider)
        output.endStructure(descriptor)
    }
}
