/*
 * Converts ArchiveCriteriaResponse to and from any kotlinx.serialization format by walking its
 * three nullable properties one element at a time. The descriptor fixes the wire names and the
 * element indices 0..2. childSerializers supplies the serializer for each element. deserialize and
 * serialize address elements by those same indices, so all three lists must stay in the same
 * order. Every element is optional: a missing key leaves its property null, and a null property is
 * normally left out of the output.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import at.apa.pdfwlclient.data.model.api.ArchiveArticle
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

object ArchiveCriteriaResponseSerializer : GeneratedSerializer<ArchiveCriteriaResponse> {
    /**
     * Wire names differ from the property names: "page" maps to archivePage and "content" maps to
     * archiveArticleList. The true flag marks each element as optional.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse", this, 3).apply {
          addElement("page", true)
          addElement("psSearchId", true)
          addElement("content", true)
        }

    /**
     * The list serializer is read through .value from the third entry of
     * ArchiveCriteriaResponse.`$childSerializers` and wrapped in nullable, matching what
     * deserialize and serialize use for index 2.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
          ArchivePageSerializer.nullable,
          String.serializer().nullable,
          (ArchiveCriteriaResponse.`$childSerializers`[2].value as KSerializer<List<ArchiveArticle?>>).nullable
        )

    override fun deserialize(decoder: Decoder): ArchiveCriteriaResponse {
        val descriptor = descriptor
        val output = decoder.beginStructure(descriptor)
        val `$childSerializers` = ArchiveCriteriaResponse.`$childSerializers`
        var local0: app.model.api.ArchivePage? = null
        var local1: kotlin.String? = null
        var local2: kotlin.collections.List<ArchiveArticle?>? = null
        // Reads elements in whatever order the decoder reports them until DECODE_DONE. A local
        // keeps its null start value when its key never appears, and an index outside 0..2 ends in
        // UnknownFieldException.
        loop@ while (true) {
            when (val elementIndex = output.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> {
                    local0 = output.decodeNullableSerializableElement(descriptor, 0, ArchivePageSerializer.nullable, local0)
                }
                1 -> {
                    local1 = output.decodeNullableSerializableElement(descriptor, 1, String.serializer().nullable, local1)
                }
                2 -> {
                    local2 = output.decodeNullableSerializableElement(descriptor, 2, (`$childSerializers`[2].value as KSerializer<List<ArchiveArticle?>>).nullable, local2)
                }
                else -> throw UnknownFieldException(elementIndex)
            }
        }
        output.endStructure(descriptor)
        return ArchiveCriteriaResponse(
          archivePage = local0,
          psSearchId = local1,
          archiveArticleList = local2
        )
    }

    override fun serialize(encoder: Encoder, value: ArchiveCriteriaResponse) {
        val descriptor = descriptor
        val input = encoder.beginStructure(descriptor)
        val `$childSerializers` = ArchiveCriteriaResponse.`$childSerializers`
        // An element is written when the format asks for defaults or the value is non-null. With a
        // null psSearchId and a format that skips defaults, the "psSearchId" key is simply
        // omitted.
        if (input.shouldEncodeElementDefault(descriptor, 0) || value.archivePage != null)
            input.encodeNullableSerializableElement(descriptor, 0, ArchivePageSerializer.nullable, value.archivePage)
        if (input.shouldEncodeElementDefault(descriptor, 1) || value.psSearchId != null)
            input.encodeNullableSerializableElement(descriptor, 1, String.serializer().nullable, value.psSearchId)
        if (input.shouldEncodeElementDefault(descriptor, 2) || value.archiveArticleList != null)
            input.encodeNullableSerializableElement(descriptor, 2, (`$childSerializers`[2].value as KSerializer<List<ArchiveArticle?>>).nullable, value.archiveArticleList)
        input.endStructure(descriptor)
    }
}
