/*
 * Models the response for one issue's details. Decoding goes through
 * IssueDetailsResponseWrapperSerializer, which reads elements by index with the companion's
 * element serializers. For each element it reads, it sets a bit in a seen mask, then passes the
 * mask and the raw values to the internal constructor. That constructor requires issue and gives
 * every unread element its default.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)

package app.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Element n maps to bit 1 shl n: issue 0, isAuthorized 1, downloadUrls 2, bezugsartInfo 3, and the
 * three abo strings 4 to 6. For example, seen = 5 means issue and downloadUrls were read, so
 * isAuthorized becomes false and the other four become null.
 */
@Serializable(with = IssueDetailsResponseWrapperSerializer::class)
data class IssueDetailsResponseWrapper(
    val issue: IssueResponse,
    val isAuthorized: Boolean = false,
    val downloadUrls: List<String>? = null,
    val bezugsartInfo: BezugsartInfo? = null,
    val aboResultCode: String? = null,
    val aboCustomerErrorCode: String? = null,
    val aboErrorMessage: String? = null
) {
    /**
     * The constructor the serializer calls: bit n of seen is set when element n was read, and a
     * clear bit gives that property its default.
     * A missing required element throws MissingFieldException.
     */
    internal constructor(
        seen: Int,
        issue: IssueResponse?,
        isAuthorized: Boolean,
        downloadUrls: List<Any>?,
        bezugsartInfo: BezugsartInfo?,
        aboResultCode: String?,
        aboCustomerErrorCode: String?,
        aboErrorMessage: String?
    ) : this(
        kotlin.run {
            // Only bit 0 is required. For example, seen = 6 gives 6 and 1 = 0, so decoding throws
            // before issue is dereferenced.
            if (seen and 1 != 1) throwMissingFieldException(seen, 1, IssueDetailsResponseWrapperSerializer.descriptor)
            issue!!
        },
        if (seen and 2 == 0) false else isAuthorized,
        if (seen and 4 == 0) null else downloadUrls as List<String>?,
        if (seen and 8 == 0) null else bezugsartInfo,
        if (seen and 16 == 0) null else aboResultCode,
        if (seen and 32 == 0) null else aboCustomerErrorCode,
        if (seen and 64 == 0) null else aboErrorMessage
    )

    /**
     * Array positions match the element indices above. PUBLICATION mode may build a serializer
     * more than once under concurrent first use, but every caller gets the one value that gets
     * stored.
     */
    companion object {
        /**
         * The element serializers by index, built lazily on first use, as the serializer reads them.
         */
        val typeSerializers: Array<Lazy<KSerializer<*>>> = arrayOf(
            lazy(LazyThreadSafetyMode.PUBLICATION) { IssueResponse.serializer() },
            lazy(LazyThreadSafetyMode.PUBLICATION) { Boolean.serializer() },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(String.serializer()) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { BezugsartInfoSerializer.nullable },
            lazy(LazyThreadSafetyMode.PUBLICATION) { String.serializer().nullable },
            lazy(LazyThreadSafetyMode.PUBLICATION) { String.serializer().nullable },
            lazy(LazyThreadSafetyMode.PUBLICATION) { String.serializer().nullable }
        )
    }
}
