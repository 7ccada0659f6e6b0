/*
 * Reports a push message as a statistics request; besides event and message, every field defaults
 * to null or false.
 */
package app.stats

import app.audio.podcast.StatisticsRequest
import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperPush(
    override val statsEvent: StatsEvent,
    val pushMessage: String,
    val issueId: String? = null,
    val imagePush: Boolean = false,
    val url: String? = null,
    val payload: String? = null,
) : StatisticsRequest()
