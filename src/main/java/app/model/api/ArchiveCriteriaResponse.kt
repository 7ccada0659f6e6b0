/*
 * Models an archive search response with an optional page, search id and article list, all null by
 * default. Encoding and decoding go through ArchiveCriteriaResponseSerializer. The companion gives
 * that serializer its element serializers by property index: 0 page, 1 id, 2 list.
 */
package app.model.api

import at.apa.pdfwlclient.data.model.api.ArchiveArticle
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.KSerializer

/**
 * Routes all encoding and decoding of this class through ArchiveCriteriaResponseSerializer.
 */
@Serializable(with = ArchiveCriteriaResponseSerializer::class)
data class ArchiveCriteriaResponse(
    var archivePage: ArchivePage? = null,
    var psSearchId: String? = null,
    var archiveArticleList: List<ArchiveArticle?>? = null
) {
    companion object {
        /**
         * The element serializers by index, built lazily on first use, as the serializer reads them.
         */
        val `$childSerializers`: Array<Lazy<KSerializer<*>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ArchivePageSerializer.nullable },
            lazy(LazyThreadSafetyMode.PUBLICATION) { String.serializer().nullable },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(ArchiveArticle.serializer().nullable) }
        )
    }
}
