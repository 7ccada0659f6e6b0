/*
 * Converts TopArticlesResponse to and from any kotlinx.serialization format, in the shape the
 * serialization plugin generates. The descriptor's ten keys fix the indices shared by
 * childSerializers, deserialize and serialize. The first seven are required, and the last three
 * are optional and nullable. deserialize accepts elements in any order, records each one read in a
 * bit mask, and rejects input that lacks a required field. serialize always writes the seven
 * required fields and writes the optional ones only when non-null or when defaults are requested.
 */
@file:OptIn(InternalSerializationApi::class)
// PluginGeneratedSerialDescriptor and throwMissingFieldException are not public API of the serialization library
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
import kotlinx.serialization.internal.throwMissingFieldException

object TopArticlesResponseSerializer : GeneratedSerializer<TopArticlesResponse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.TopArticlesResponse", this, 10).apply {
            // The second argument is isOptional, so elements 0 to 6 are required and 7 to 9 may be
            // absent.
            addElement("rank", false)
            addElement("issueId", false)
            addElement("issueDate", false)
            addElement("issueName", false)
            addElement("issueMutation", false)
            addElement("newsItemId", false)
            addElement("newsItemCustomKey", false)
            addElement("newsItemTitle", true)
            addElement("newsItemLead", true)
            addElement("pageId", true)
        }

    /**
     * Position n is the serializer for element n. Positions 7 to 9 are nullable to match the
     * optional fields.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        Int.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        String.serializer(),
        String.serializer().nullable,
        String.serializer().nullable,
        Int.serializer().nullable
    )

    override fun deserialize(decoder: Decoder): TopArticlesResponse {
        val desc = descriptor
        val dec = decoder.beginStructure(desc)
        // Holds the index returned by the decoder on each pass through the loop.
        var idx: Int
        var rank = 0
        var issueId = 0
        var issueDate = ""
        var issueName = ""
        var issueMutation = ""
        var newsItemId = 0
        var newsItemCustomKey = ""
        var newsItemTitle: String? = null
        var newsItemLead: String? = null
        var pageId: Int? = null
        // Bit n is set once element n has been read. Only the low seven bits are checked after the
        // loop.
        var mask = 0

        loop@ while (true) {
            idx = dec.decodeElementIndex(desc)
            when (idx) {
                // DECODE_DONE ends the loop. Any index outside 0..9 throws UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> { rank = dec.decodeIntElement(desc, 0); mask = mask or 0x1 }
                1 -> { issueId = dec.decodeIntElement(desc, 1); mask = mask or 0x2 }
                2 -> { issueDate = dec.decodeStringElement(desc, 2); mask = mask or 0x4 }
                3 -> { issueName = dec.decodeStringElement(desc, 3); mask = mask or 0x8 }
                4 -> { issueMutation = dec.decodeStringElement(desc, 4); mask = mask or 0x10 }
                5 -> { newsItemId = dec.decodeIntElement(desc, 5); mask = mask or 0x20 }
                6 -> { newsItemCustomKey = dec.decodeStringElement(desc, 6); mask = mask or 0x40 }
                // Optional fields pass their current value as the previous value. An explicit null
                // in the input leaves them null.
                7 -> { newsItemTitle = dec.decodeNullableSerializableElement(desc, 7, String.serializer().nullable, newsItemTitle); mask = mask or 0x80 }
                8 -> { newsItemLead = dec.decodeNullableSerializableElement(desc, 8, String.serializer().nullable, newsItemLead); mask = mask or 0x100 }
                9 -> { pageId = dec.decodeNullableSerializableElement(desc, 9, Int.serializer().nullable, pageId); mask = mask or 0x200 }
                else -> throw UnknownFieldException(idx)
            }
        }
        // Closes the structure before the required-field check, so a missing field is reported
        // only after all input has been consumed.
        dec.endStructure(desc)
        // Elements 0..6 are required
        if ((mask and 0x7F) != 0x7F) {
            // For example, input without newsItemCustomKey gives mask 0x3F. 0x3F and 0x7F equals
            // 0x3F, which is not 0x7F, so the call throws for element 6. Optional bits 0x80 to
            // 0x200 are masked out and never cause a failure.
            throwMissingFieldException(mask, 0x7F, desc)
        }
        // Arguments follow element index order. Optional fields absent from the input arrive as
        // null.
        return TopArticlesResponse(rank, issueId, issueDate, issueName, issueMutation, newsItemId, newsItemCustomKey, newsItemTitle, newsItemLead, pageId)
    }

    override fun serialize(encoder: Encoder, value: TopArticlesResponse) {
        val desc = descriptor
        val enc = encoder.beginStructure(desc)
        // Required elements are written unconditionally and in index order, whatever the encoder's
        // defaults setting.
        enc.encodeIntElement(desc, 0, value.rank)
        enc.encodeIntElement(desc, 1, value.issueId)
        enc.encodeStringElement(desc, 2, value.issueDate)
        enc.encodeStringElement(desc, 3, value.issueName)
        enc.encodeStringElement(desc, 4, value.issueMutation)
        enc.encodeIntElement(desc, 5, value.newsItemId)
        enc.encodeStringElement(desc, 6, value.newsItemCustomKey)
        // Nullable optional fields: encode when defaults are to be encoded or the value is non-null
        if (enc.shouldEncodeElementDefault(desc, 7) || value.newsItemTitle != null) {
            enc.encodeNullableSerializableElement(desc, 7, String.serializer().nullable, value.newsItemTitle)
        }
        if (enc.shouldEncodeElementDefault(desc, 8) || value.newsItemLead != null) {
            enc.encodeNullableSerializableElement(desc, 8, String.serializer().nullable, value.newsItemLead)
        }
        if (enc.shouldEncodeElementDefault(desc, 9) || value.pageId != null) {
            enc.encodeNullableSerializableElement(desc, 9, Int.serializer().nullable, value.pageId)
        }
        // Pairs with beginStructure at the start of serialize.
        enc.endStructure(desc)
    }
}
