/*
 * Models a bookmark list with an id, creation and change times and bookmark items, each optional
 * and null by default. The companion supplies per-element serializers for BookmarkListSerializer.
 */
package app.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.KSerializer

@Serializable(with = BookmarkListSerializer::class)
data class BookmarkList(
    val id: String? = null,
    val changeTime: String? = null,
    val createTime: String? = null,
    val bookmarkItems: List<BookmarkItem>? = null
) {
    /**
     * With LazyThreadSafetyMode.PUBLICATION, concurrent first reads may each build a serializer,
     * but only one result is kept. Array position equals element index.
     */
    companion object {
        /**
         * The element serializers by index, built lazily on first use, as the serializer reads them.
         */
        val childSerializers: Array<Lazy<KSerializer<*>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { String.serializer().nullable },
            lazy(LazyThreadSafetyMode.PUBLICATION) { String.serializer().nullable },
            lazy(LazyThreadSafetyMode.PUBLICATION) { String.serializer().nullable },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(BookmarkItemSerializer) }
        )
    }
}
