/*
 * Converts ApplicationFeatures to and from any kotlinx.serialization format as seven nullable
 * Boolean elements addressed by index. The descriptor fixes each element's wire name and index,
 * childSerializers lists their serializers in that same index order, and deserialize and serialize
 * both address elements by those indices, so all four must change together. parentId is never read
 * or written, and decoding always yields 0 for it. The file-level suppression lets this file use
 * library declarations that are not public.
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ApplicationFeaturesSerializer :  GeneratedSerializer<ApplicationFeatures> {
    /**
     * Wire names differ from property names in places: powerSearch feeds isPowerSearchEnabled and
     * nativeAuthview (lowercase v) feeds isNativeAuthViewEnabled. The count 7 must equal the
     * number of addElement calls. The true flag marks each element optional, so a missing key is
     * not an error.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.ApplicationFeatures", this, 7).apply {
        addElement("powerSearch", true)
        addElement("semanticSearch", true)
        addElement("shareLink", true)
        addElement("voucher", true)
        addElement("nativeIAP", true)
        addElement("nativeAuthview", true)
        addElement("pdfAdContent", true)
    }

    /**
     * Entry i must be the serializer for descriptor element i; all seven are nullable Booleans.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Boolean.serializer().nullable, Boolean.serializer().nullable, Boolean.serializer().nullable, Boolean.serializer().nullable, Boolean.serializer().nullable, Boolean.serializer().nullable, Boolean.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): ApplicationFeatures {
        val descriptor = descriptor
        val input = decoder.beginStructure(descriptor)
        var powerSearch: Boolean? = null
        var semanticSearch: Boolean? = null
        var shareLink: Boolean? = null
        var voucher: Boolean? = null
        var nativeIAP: Boolean? = null
        var nativeAuthView: Boolean? = null
        var pdfAdContent: Boolean? = null
        // Bit 1 shl index is set for each element read, so seen records which keys were present;
        // for example, input with only shareLink and nativeIAP gives seen = 4 or 16 = 20.
        var seen: Int = 0
        while (true) {
            // decodeElementIndex yields the index of the next element present, or DECODE_DONE once
            // the input has no more; an index beyond 6 throws UnknownFieldException.
            val index = input.decodeElementIndex(descriptor)
            when (index) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    // The current value is passed as the previous one, which a format may use to
                    // merge a repeated key.
                    powerSearch = input.decodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), powerSearch)
                    seen = seen or 1
                }
                1 -> {
                    semanticSearch = input.decodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), semanticSearch); seen = seen or 2
                }
                2 -> {
                    shareLink = input.decodeNullableSerializableElement(descriptor, 2, Boolean.serializer(), shareLink); seen = seen or 4
                }
                3 -> {
                    voucher = input.decodeNullableSerializableElement(descriptor, 3, Boolean.serializer(), voucher); seen = seen or 8
                }
                4 -> {
                    nativeIAP = input.decodeNullableSerializableElement(descriptor, 4, Boolean.serializer(), nativeIAP); seen = seen or 16
                }
                5 -> {
                    nativeAuthView = input.decodeNullableSerializableElement(descriptor, 5, Boolean.serializer(), nativeAuthView); seen = seen or 32
                }
                6 -> {
                    pdfAdContent = input.decodeNullableSerializableElement(descriptor, 6, Boolean.serializer(), pdfAdContent); seen = seen or 64
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // The structure is closed only after DECODE_DONE and before the result is built, so the
        // decoder finishes reading before the object exists.
        input.endStructure(descriptor)

        // parentId is not serialized and starts at 0
        return ApplicationFeatures(
            0L,
            if ((seen and 1) == 0) null else powerSearch,
            if ((seen and 2) == 0) null else semanticSearch,
            if ((seen and 4) == 0) null else shareLink,
            if ((seen and 8) == 0) null else voucher,
            if ((seen and 16) == 0) null else nativeIAP,
            if ((seen and 32) == 0) null else nativeAuthView,
            if ((seen and 64) == 0) null else pdfAdContent
        )
    }

    /**
     * Each element is written only when the format asks for default values or the value is not
     * null, which is its default. With Json's default settings a null flag is left out entirely
     * and reads back as null.
     */
    override fun serialize(encoder: Encoder, value: ApplicationFeatures) {
        val descriptor = descriptor
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.isPowerSearchEnabled != null) {
            output.encodeNullableSerializableElement(descriptor, 0, Boolean.serializer(), value.isPowerSearchEnabled)
        }

        if (output.shouldEncodeElementDefault(descriptor, 1) || value.semanticSearch != null) {
            output.encodeNullableSerializableElement(descriptor, 1, Boolean.serializer(), value.semanticSearch)
        }

        if (output.shouldEncodeElementDefault(descriptor, 2) || value.isShareLinkEnabled != null) {
            output.encodeNullableSerializableElement(descriptor, 2, Boolean.serializer(), value.isShareLinkEnabled)
        }

        if (output.shouldEncodeElementDefault(descriptor, 3) || value.isVoucherEnabled != null) {
            output.encodeNullableSerializableElement(descriptor, 3, Boolean.serializer(), value.isVoucherEnabled)
        }

        if (output.shouldEncodeElementDefault(descriptor, 4) || value.isNativeIAPEnabled != null) {
            output.encodeNullableSerializableElement(descriptor, 4, Boolean.serializer(), value.isNativeIAPEnabled)
        }

        if (output.shouldEncodeElementDefault(descriptor, 5) || value.isNativeAuthViewEnabled != null) {
            output.encodeNullableSerializableElement(descriptor, 5, Boolean.serializer(), value.isNativeAuthViewEnabled)
        }

        if (output.shouldEncodeElementDefault(descriptor, 6) || value.pdfAdContent != null) {
            output.encodeNullableSerializableElement(descriptor, 6, Boolean.serializer(), value.pdfAdContent)
        }

        // This must follow the last element so the encoder can close the structure it opened.
        output.endStructure(descriptor)
    }
}
