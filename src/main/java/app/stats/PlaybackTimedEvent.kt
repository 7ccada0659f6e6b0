package app.stats

import at.apa.external.statistic.shared.StatsEvent

/**
 * The timed statistic of a podcast episode played (AudioPlayerController): the podcast (its link and
 * title) and the episode (its id, title, audio URL and duration). StatisticsManager's
 * handleTimedEvent times it from start to stop.
 */
data class PlaybackTimedEvent(
    val podcastUrl: String,
    val podcastTitle: String,
    val mediaId: String,
    val title: String,
    val url: String,
    val itemDuration: String,
    override val statsEvent: StatsEvent = StatsEvent.TimedAudioPlayerPodcast
) : TimedAction()
