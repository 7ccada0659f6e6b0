/*
 * Subclasses each supply, through statsEvent, the event they report; the statistics manager reads
 * it to build what it sends.
 */
package app.audio.podcast

import at.apa.external.statistic.shared.StatsEvent

/**
 * Base of the statistics requests (app.stats.StatsWrapper* and the other request classes there):
 * each names the event it reports; StatisticsManager turns a request into the event's data for
 * the statistics frameworks.
 */
abstract class StatisticsRequest {
    abstract val statsEvent: StatsEvent
}
