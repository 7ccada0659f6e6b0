/*
 * Hand-written serializer for ShelfIssuesResponse in the plugin's generated shape. The optional
 * key page maps to shelfPage through ShelfPageSerializer, and the required key content maps to
 * issueResponse. The list serializer for content comes lazily from
 * ShelfIssuesResponse.childSerializers at index 1, and both decode and encode fetch it from there.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

internal object ShelfIssuesResponseSerializer : GeneratedSerializer<ShelfIssuesResponse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse", this, 2).apply {
            addElement("page", true)
            // content is marked non-optional, unlike page.
            addElement("content", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        val kSerializerArray: Array<Lazy<KSerializer<*>>> = ShelfIssuesResponse.childSerializers
        // Only page is wrapped in nullable; content keeps the non-null list serializer.
        return arrayOf(ShelfPageSerializer.nullable, kSerializerArray[1].value)
    }

    override fun deserialize(decoder: Decoder): ShelfIssuesResponse {
        val descriptor: SerialDescriptor = descriptor
        val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        val kSerializerArray: Array<Lazy<KSerializer<*>>> = ShelfIssuesResponse.childSerializers
        var composite: List<*>?
        var decodeElementIndex: Int
        var shelfPage: ShelfPage? = null
        composite = null
        var index = 0
        var shouldDecode = true
        while (shouldDecode) {
            decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                -1 -> shouldDecode = false
                0 -> {
                    shelfPage = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, ShelfPageSerializer, shelfPage)
                    index = index or 0x01
                }
                1 -> {
                    // Decoded with the non-nullable element call, so content must be a list in the
                    // input. The lazy serializer is cast to a list of unknown element type.
                    composite = compositeDecoder.decodeSerializableElement(descriptor, 1, kSerializerArray[1].value as KSerializer<List<*>>, composite
                    )
                    index = index or 0x02
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // If content never appeared, composite is still null and !! throws. Otherwise the list is
        // cast to List<IssueResponse> without checking its elements.
        return ShelfIssuesResponse(
            shelfPage = shelfPage,
            issueResponse = composite!! as List<IssueResponse>
        )
    }

    override fun serialize(encoder: Encoder, value: ShelfIssuesResponse) {
        val descriptor: SerialDescriptor = descriptor
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
        val kSerializerArray: Array<Lazy<KSerializer<*>>> = ShelfIssuesResponse.childSerializers
        // page is skipped when null unless the encoder asks for defaults, whereas content is
        // always written at index 1.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.shelfPage != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0, ShelfPageSerializer, value.shelfPage)
        }
        compositeEncoder.encodeSerializableElement(descriptor, 1, kSerializerArray[1].value as KSerializer<List<*>>, value.issueResponse)
        compositeEncoder.endStructure(descriptor)
    }
}
