/*
 * Describes one issue as decoded from JSON and handed between Android components as a Parcelable,
 * with subIssues nesting further values of the same shape. The three @Transient fields are skipped
 * by kotlinx serialization but, having no @IgnoredOnParcel, still travel in the Parcel; they and
 * the other var fields can change after decoding.
 */
package app.model.api

import android.os.Parcelable
import app.util.LocalDateSerializer
import java.time.LocalDate
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Decoding requires issueId, issueDate, issueName, firstPageThumbUrl and mutation; both dates go
 * through LocalDateSerializer, and a missing visibleDate stays null.
 */
@Serializable
@Parcelize
data class IssueResponse(
    val issueId: String,
    @Serializable(with = LocalDateSerializer::class)
    val issueDate: LocalDate,
    @Serializable(with = LocalDateSerializer::class)
    val visibleDate: LocalDate? = null,
    val issueName: String,
    val firstPageThumbUrl: String,
    val mutation: MutationResponse,

    var isActive: Boolean = false,
    var isAlreadyPurchased: Boolean = false,
    var banderoleUrl: String? = null,

    val contentTypes: List<String>? = null,
    val hasSubIssues: Boolean = false,
    val issueDirectory: String? = null,
    val issueVersion: Int = 0,
    val newsItemCount: Int? = null,

    val pageCount: Int? = null,

    var subIssues: List<IssueResponse>? = null,
    val statsId: String? = null,
    var thumbHeight: Int = 0,
    var thumbWidth: Int = 0,
    var zipBytes: Int = 0,

    var hasArticleTiles: Boolean = false,
    val issueInfo: List<String>? = null,

    // Local state, not part of the serialized payload
    @Transient
    var downloadProgress: Float = -1f,
    @Transient
    var isDownloadPaused: Boolean = true,
    @Transient
    var isReadable: Boolean = false,
) : Parcelable
