/*
 * Hand-written serializer for BookmarkList in the form of plugin-generated code: a four-element
 * descriptor, a matching childSerializers array, and deserialize and serialize loops that address
 * fields by those indices. The three string fields use a nullable StringSerializer, while the
 * bookmark list serializer is taken from BookmarkList.childSerializers at index 3. Every element
 * is optional, so any subset of keys, including none, decodes.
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
import kotlinx.serialization.internal.StringSerializer

internal object BookmarkListSerializer : GeneratedSerializer<BookmarkList> {
    /**
     * All four elements are flagged optional, so an empty object decodes to a BookmarkList whose
     * fields are all null.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.BookmarkList", this, 4).apply {
            addElement("id", true)
            addElement("changeTime", true)
            addElement("createTime", true)
            addElement("bookmarkItems", true)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The array holds Lazy entries, so reading .value creates or fetches the list serializer
        // on first use; only index 3 is read from it.
        val kSerializerArray: Array<Lazy<KSerializer<*>>> = BookmarkList.childSerializers
        val stringSerializer = StringSerializer.nullable
        // The cast to KSerializer<Any> is there only to reach the nullable extension, which wraps
        // the list serializer so a null list is accepted.
        return arrayOf(stringSerializer, stringSerializer,stringSerializer, (kSerializerArray[3].value as KSerializer<Any>).nullable)
    }

    override fun deserialize(decoder: Decoder): BookmarkList {
        val descriptor: SerialDescriptor = descriptor
        val compositeDecoder: CompositeDecoder = decoder.beginStructure(descriptor)
        val kSerializerArray: Array<Lazy<KSerializer<*>>> = BookmarkList.childSerializers
        var composite: List<BookmarkItem>?
        var index: Int
        var decodeElementIndex: Int
        var mutableStringList: String? = null
        var mutableStringList2: String? = null
        var mutableStringList3: String? = null
        composite = null
        index = 0
        var shouldDecode = true
        // Loops until decodeElementIndex returns -1, storing each field under the descriptor index
        // the decoder reports, whatever the key order in the input.
        while (shouldDecode) {
            decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                -1 -> shouldDecode = false
                0 -> {
                    mutableStringList = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer, mutableStringList)
                    index = index or 0x01
                }
                1 -> {
                    mutableStringList2 = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, StringSerializer, mutableStringList2)
                    index = index or 0x02
                }
                2 -> {
                    mutableStringList3 = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, StringSerializer, mutableStringList3)
                    index = index or 0x04
                }
                3 -> {
                    // The lazy serializer is cast to a list of BookmarkItem without a runtime
                    // check; the element types are whatever BookmarkList.childSerializers provides
                    // at index 3.
                    composite = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, kSerializerArray[3].value as KSerializer<List<BookmarkItem>>, composite)
                    index = index or 0x08
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Fields the input did not contain stay null here.
        return BookmarkList(id = mutableStringList, changeTime = mutableStringList2, createTime = mutableStringList3, bookmarkItems = composite)
    }

    override fun serialize(encoder: Encoder, value: BookmarkList) {
        val descriptor: SerialDescriptor = descriptor
        val compositeEncoder: CompositeEncoder = encoder.beginStructure(descriptor)
        val kSerializerArray: Array<Lazy<KSerializer<*>>> = BookmarkList.childSerializers
        // Each field is written only when it is non-null or the encoder asks for defaults. With
        // default Json settings, a BookmarkList with id "a" and everything else null encodes as
        // {"id":"a"}.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 0) || value.id != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.id)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.changeTime != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.changeTime)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.createTime != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.createTime)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.bookmarkItems != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 3, kSerializerArray[3].value as KSerializer<List<BookmarkItem>>, value.bookmarkItems)
        }
        compositeEncoder.endStructure(descriptor)
    }
}
