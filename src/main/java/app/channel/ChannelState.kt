/*
 * A Sink holding a channel, its widget news items and last-update text.
 */
package app.channel

import newsticker.NewsTickerChannel

data class ChannelState(
        val currentChannel: NewsTickerChannel,
        val newsItems: List<WidgetNewsItem>,
        val lastUpdateTime: String
) : Sink
