package app.model.api

import kotlinx.serialization.Serializable

/**
 * Defaults give page 0 and size 1, so an empty object decodes to a request for one item on the
 * first page.
 */
@Serializable(with = ShelfIssuesRequestSerializer::class)
class ShelfIssuesRequest(
    val page: Int = 0,
    val size: Int = 1,
    val criteria: ShelfIssuesRequestCriteria? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShelfIssuesRequest) return false
        if (page != other.page) return false
        if (size != other.size) return false
        if (criteria != other.criteria) return false
        return true
    }

    /**
     * Kept in step with equals; a null criteria hashes as 0.
     */
    override fun hashCode(): Int {
        var result = page.hashCode()
        result = 31 * result + size.hashCode()
        result = 31 * result + (criteria?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ShelfIssuesRequest(page=$page, size=$size, criteria=$criteria)"
    }

    /**
     * The constructor the serializer calls: bit n of seen is set when element n was read, and a
     * clear bit gives that property its default.
     */
    internal constructor(
        seen: Int,
        page: Int,
        size: Int,
        criteria: ShelfIssuesRequestCriteria?
    ) : this(
        if (seen and 1 == 0) 0 else page,
        if (seen and 2 == 0) 1 else size,
        if (seen and 4 == 0) null else criteria
    )

    companion object
}
