package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

// Statistics requests that StatisticsManager.resolveStatsWrapper turns into event data and that no
// other file declares; each carries the fields it copies onto the event.

/** A link followed (type, position in its list, label, target), optionally within an issue. */
data class LinkStatsWrapper(
    override val statsEvent: StatsEvent,
    val linkType: String?,
    val position: Int,
    val label: String?,
    val target: String?,
    val issueId: String? = null
) : StatisticsRequest()

/** A content item opened from a dashboard widget. */
data class ContentWrapper(
    override val statsEvent: StatsEvent,
    val widgetName: String,
    val contentId: String?,
    val contentTitle: String?,
    val contentSource: String?,
    val contentUrl: String?,
    val contentType: String?
) : StatisticsRequest()

/** A media item played, with how long it played. */
data class PdfStatsWrapper(
    override val statsEvent: StatsEvent,
    val duration: Double?,
    val mediaTitle: String?,
    val mediaId: String?,
    val mediaAuthor: String?,
    val mediaUrl: String?,
    val mediaType: String?,
    val mediaPosition: String?
) : StatisticsRequest()

/** A screen shown. */
data class PageStatsWrapper(
    override val statsEvent: StatsEvent,
    val screenName: String?,
    val screenCategory: String?,
    val screenTitle: String?,
    val screenPath: String?,
    val screenSection: String?
) : StatisticsRequest()

/** A URL opened. */
data class OpenUrlAction(override val statsEvent: StatsEvent, val url: String) : StatisticsRequest()

/** A voucher (abo code) redeemed or opened from a deep link. */
data class VoucherStatsEvent(override val statsEvent: StatsEvent, val voucherCode: String) : StatisticsRequest()

/** An action on an issue, optionally naming the issue. */
data class IssueEventWrapper(
    override val statsEvent: StatsEvent,
    val action: String?,
    val issueId: String? = null
) : StatisticsRequest()
