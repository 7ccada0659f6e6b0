package app.stats

import at.apa.external.statistic.shared.StatsEvent

/**
 * A timed reading event (article, article in the PDF page, PDF page or double page, TTS article):
 * StatisticsManager.handleTimedEvent keeps it from start to end, splits a double page into its two
 * pages and a page's time among its articles ([references]), and sends each part with its duration.
 */
data class TimedArticleEvent(
    override val statsEvent: StatsEvent,
    val issueId: String,
    val pageId: String? = null,
    val secondPageId: String? = null,
    val pageLabel: String? = null,
    val secondPageLabel: String? = null,
    val isDoublePage: Boolean = false,
    val articleId: String? = null,
    val characterCount: Int? = null,
    val references: List<ReferenceWrapper> = emptyList(),
    val origin: String? = null
) : TimedAction()
