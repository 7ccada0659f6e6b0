package app.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.KSerializer

/**
 * Uses ShelfIssuesResponseSerializer rather than a generated one, so field changes here need
 * matching changes there.
 */
@Serializable(with = ShelfIssuesResponseSerializer::class)
data class ShelfIssuesResponse(
    val shelfPage: ShelfPage? = null,
    val issueResponse: List<IssueResponse>
) {
    companion object {
        /**
         * The element serializers by index, built lazily on first use, as the serializer reads them.
         */
        val childSerializers: Array<Lazy<KSerializer<*>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { ShelfPageSerializer.nullable },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(IssueResponse.serializer()) }
        )
    }
}
