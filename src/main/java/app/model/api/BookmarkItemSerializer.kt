/*
 * Converts BookmarkItem to and from a structured format with twelve elements at fixed indexes 0 to
 * 11. The descriptor, childSerializers, deserialize and serialize all share these indexes, so
 * adding, removing or reordering an element means changing all four together. Eleven elements are
 * nullable, and ten of those are optional; newsItemId at index 6 is the only non-nullable element
 * and is handled as a plain Int. Decoding gathers values into locals and calls the BookmarkItem
 * constructor once at the end, while encoding writes elements in index order.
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
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object BookmarkItemSerializer : GeneratedSerializer<BookmarkItem> {
    /**
     * Only id and newsItemId are flagged as required, and the count 12 must equal the number of
     * addElement calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.BookmarkItem", this, 12).apply {
        addElement("id", false)
        addElement("issueDate", true)
        addElement("issueId", true)
        addElement("issueRessort", true)
        addElement("issueTitle", true)
        addElement("linkCount", true)
        addElement("newsItemId", false)
        addElement("newsItemLead", true)
        addElement("newsItemTitle", true)
        addElement("pageId", true)
        addElement("slideshowCount", true)
        addElement("videoCount", true)
    }

    /**
     * Position i serves descriptor index i. id at position 0 is nullable even though the
     * descriptor marks it required, and only position 6 is a non-null Int, matching
     * decodeIntElement and encodeIntElement for newsItemId.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        val intSerializer = Int.serializer()
        return arrayOf(
            stringSerializer.nullable,
            stringSerializer.nullable,
            intSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            intSerializer.nullable,
            intSerializer, // newsItemId is not nullable
            stringSerializer.nullable,
            stringSerializer.nullable,
            intSerializer.nullable,
            intSerializer.nullable,
            intSerializer.nullable
        )
    }

    override fun deserialize(decoder: Decoder): BookmarkItem {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var index = 0
        var id: String? = null
        var issueDate: String? = null
        var issueId: Int? = null
        var issueRessort: String? = null
        var issueTitle: String? = null
        var linkCount: Int? = null
        // newsItemId starts at 0, so input without it yields newsItemId 0 rather than an error;
        // every other local starts as null.
        var newsItemId = 0
        var newsItemLead: String? = null
        var newsItemTitle: String? = null
        var pageId: Int? = null
        var slideshowCount: Int? = null
        var videoCount: Int? = null
        var shouldDecode = true

        // Loops until the decoder returns DECODE_DONE, and throws UnknownFieldException for an
        // index the descriptor does not define. Each case ORs in its bit, so input holding only
        // newsItemId and pageId ends with index = 0x40 or 0x200 = 0x240.
        while (shouldDecode) {
            when (val decodedIndex = compositeDecoder.decodeElementIndex(descriptor)) {
                0 -> {
                    index = index or 0x1
                    // id is read as nullable, so an explicit null and a missing id both leave it
                    // null.
                    id = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), id)
                }
                1 -> {
                    index = index or 0x2
                    issueDate = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), issueDate)
                }
                2 -> {
                    index = index or 0x4
                    issueId = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, Int.serializer(), issueId)
                }
                3 -> {
                    index = index or 0x8
                    issueRessort = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), issueRessort)
                }
                4 -> {
                    index = index or 0x10
                    issueTitle = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), issueTitle)
                }
                5 -> {
                    index = index or 0x20
                    linkCount = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, Int.serializer(), linkCount)
                }
                6 -> {
                    index = index or 0x40
                    // Read as a non-null Int to match position 6 of childSerializers.
                    newsItemId = compositeDecoder.decodeIntElement(descriptor, 6)
                }
                7 -> {
                    index = index or 0x80
                    newsItemLead = compositeDecoder.decodeNullableSerializableElement(descriptor, 7, String.serializer(), newsItemLead)
                }
                8 -> {
                    index = index or 0x100
                    newsItemTitle = compositeDecoder.decodeNullableSerializableElement(descriptor, 8, String.serializer(), newsItemTitle)
                }
                9 -> {
                    index = index or 0x200
                    pageId = compositeDecoder.decodeNullableSerializableElement(descriptor, 9, Int.serializer(), pageId)
                }
                10 -> {
                    index = index or 0x400
                    slideshowCount = compositeDecoder.decodeNullableSerializableElement(descriptor, 10, Int.serializer(), slideshowCount)
                }
                11 -> {
                    index = index or 0x800
                    videoCount = compositeDecoder.decodeNullableSerializableElement(descriptor, 11, Int.serializer(), videoCount)
                }
                CompositeDecoder.DECODE_DONE -> shouldDecode = false
                else -> throw UnknownFieldException(decodedIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // All twelve values go to the constructor by name, so absent optional elements arrive as
        // null and an absent newsItemId arrives as 0.
        return BookmarkItem(
            id = id,
            issueDate = issueDate,
            issueId = issueId,
            issueRessort = issueRessort,
            issueTitle = issueTitle,
            linkCount = linkCount,
            newsItemId = newsItemId,
            newsItemLead = newsItemLead,
            newsItemTitle = newsItemTitle,
            pageId = pageId,
            slideshowCount = slideshowCount,
            videoCount = videoCount
        )
    }

    override fun serialize(encoder: Encoder, value: BookmarkItem) {
        val output = encoder.beginStructure(descriptor)
        val stringSerializer = String.serializer()
        val intSerializer = Int.serializer()

        // id is passed to the encoder even when null, unlike the optional elements below, which
        // can be skipped.
        output.encodeNullableSerializableElement(descriptor, 0, stringSerializer, value.id)
        // Each optional element is written only when it is non-null or shouldEncodeElementDefault
        // is true. With both false, for example a null issueDate under Json without
        // encodeDefaults, the key is left out and decodes back to null.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.issueDate != null) {
            output.encodeNullableSerializableElement(descriptor, 1, stringSerializer, value.issueDate)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.issueId != null) {
            output.encodeNullableSerializableElement(descriptor, 2, intSerializer, value.issueId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.issueRessort != null) {
            output.encodeNullableSerializableElement(descriptor, 3, stringSerializer, value.issueRessort)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.issueTitle != null) {
            output.encodeNullableSerializableElement(descriptor, 4, stringSerializer, value.issueTitle)
        }
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.linkCount != null) {
            output.encodeNullableSerializableElement(descriptor, 5, intSerializer, value.linkCount)
        }
        // newsItemId is always written as an Int, including the value 0.
        output.encodeIntElement(descriptor, 6, value.newsItemId)
        if (output.shouldEncodeElementDefault(descriptor, 7) || value.newsItemLead != null) {
            output.encodeNullableSerializableElement(descriptor, 7, stringSerializer, value.newsItemLead)
        }
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.newsItemTitle != null) {
            output.encodeNullableSerializableElement(descriptor, 8, stringSerializer, value.newsItemTitle)
        }
        if (output.shouldEncodeElementDefault(descriptor, 9) || value.pageId != null) {
            output.encodeNullableSerializableElement(descriptor, 9, intSerializer, value.pageId)
        }
        if (output.shouldEncodeElementDefault(descriptor, 10) || value.slideshowCount != null) {
            output.encodeNullableSerializableElement(descriptor, 10, intSerializer, value.slideshowCount)
        }
        if (output.shouldEncodeElementDefault(descriptor, 11) || value.videoCount != null) {
            output.encodeNullableSerializableElement(descriptor, 11, intSerializer, value.videoCount)
        }
        output.endStructure(descriptor)
    }
}
