/*
 * Carries a news ticker statistics event with the feed's title and URL and, optionally, one feed
 * item's id, title and URL.
 */
package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

/**
 * The event has no default.
 */
data class StatsWrapperNewsTicker(override val statsEvent: StatsEvent,
                                  val newsTickerFeedTitle: String,
                                  val newsTickerFeedUrl: String,
                                  val newsTickerFeedItemId:String?,
                                  val newsTickerFeedItemTitle:String?,
                                  val newsTickerFeedItemUrl:String?
): StatisticsRequest()
