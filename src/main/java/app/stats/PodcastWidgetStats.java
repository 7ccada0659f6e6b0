/*
 * Statistics request for opening a podcast from a dashboard widget, always reporting
 * StatsEvent.DashboardWidgetOpenPodcast; two instances are equal when widget name, feed title and
 * feed URL all match, and hashCode folds in the same three fields.
 */
package app.stats;


import app.audio.podcast.StatisticsRequest;

import at.apa.external.statistic.shared.StatsEvent;

public final class PodcastWidgetStats extends StatisticsRequest {
    public final String widgetName;
    public final String podcastFeedTitle;
    public final String podcastFeedUrl;

    public PodcastWidgetStats(String widgetName, String podcastFeedTitle, String podcastFeedUrl) {
        super();
        this.widgetName = widgetName;
        this.podcastFeedTitle = podcastFeedTitle;
        this.podcastFeedUrl = podcastFeedUrl;
    }

    @Override
    public final StatsEvent getStatsEvent() {
        return StatsEvent.DashboardWidgetOpenPodcast;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PodcastWidgetStats)) return false;
        PodcastWidgetStats that = (PodcastWidgetStats) other;
        // Fields are compared in declaration order and the first mismatch returns false.
        if (!this.widgetName.equals(that.widgetName)) return false;
        if (!this.podcastFeedTitle.equals(that.podcastFeedTitle)) return false;
        return this.podcastFeedUrl.equals(that.podcastFeedUrl);
    }

    @Override
    public final int hashCode() {
        int result = StatsEvent.DashboardWidgetOpenPodcast.hashCode();
        // With event hash e and field hashes w, f and u the result is ((w + 31e)·31 + f)·31 + u,
        // wrapping on overflow, so equal objects hash alike.
        result = (this.widgetName.hashCode() + result * 31) * 31;
        result = (this.podcastFeedTitle.hashCode() + result) * 31;
        result = result + this.podcastFeedUrl.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // Logs show this object under the label StatsWrapperPodcastWidget with the event and all
        // three fields.
        return "StatsWrapperPodcastWidget(statsEvent=" + StatsEvent.DashboardWidgetOpenPodcast + ", widgetName=" + this.widgetName + ", podcastFeedTitle=" + this.podcastFeedTitle + ", podcastFeedUrl=" + this.podcastFeedUrl + ")";
    }
}
