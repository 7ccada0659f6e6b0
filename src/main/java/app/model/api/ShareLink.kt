package app.model.api

import kotlinx.serialization.Serializable

/**
 * Both fields are optional, so either may be absent from the response.
 */
@Serializable(with = ShareLinkSerializer::class)
data class ShareLink(
    val jwt: String? = null,
    val url: String? = null
) {
    /**
     * The constructor the serializer calls: bit n of seen is set when element n was read, and a
     * clear bit gives that property its default.
     */
    internal constructor(
        seen: Int,
        jwt: String?,
        url: String?
    ) : this(
        if (seen and 1 == 0) null else jwt,
        if (seen and 2 == 0) null else url
    )
}
