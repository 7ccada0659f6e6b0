/*
 * Pairs a statistics event chosen by the caller with a URL, and compares and hashes on exactly
 * these two values.
 */
package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

class StatsWrapperUrl(
    override val statsEvent: StatsEvent,
    val url: String
) : StatisticsRequest() {


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatsWrapperUrl) return false
        return statsEvent == other.statsEvent && url == other.url
    }

    /**
     * 961 is 31 * 31: folding the event, then a 0 for the title, then the url in steps of 31 gives
     * (event * 31 + 0) * 31 + url.
     */
    override fun hashCode(): Int {
        // the url title is always null and adds nothing to the hash
        return statsEvent.hashCode() * 961 + url.hashCode()
    }

    override fun toString(): String {
        return "StatsWrapperUrl(statsEvent=$statsEvent, urlTitle=null, url=$url)"
    }

}
