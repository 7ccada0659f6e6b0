/*
 * Statistics request for opening an RSS item from a dashboard widget, always reporting
 * StatsEvent.DashboardRSSWidgetOpenItem and identified by six strings: feed title and URL, item
 * ID, title and URL, and widget name.
 */
package app.stats;


import app.audio.podcast.StatisticsRequest;

import at.apa.external.statistic.shared.StatsEvent;


public final class RssWidgetStats extends StatisticsRequest {
    public final String rssFeedTitle;
    public final String rssFeedUrl;
    public final String rssFeedItemId;
    public final String rssFeedItemTitle;
    public final String rssFeedItemUrl;
    public final String rssWidgetName;

    public RssWidgetStats(String rssFeedTitle, String rssFeedUrl, String rssFeedItemId, String rssFeedItemTitle, String rssFeedItemUrl, String rssWidgetName) {
        super();
        this.rssFeedTitle = rssFeedTitle;
        this.rssFeedUrl = rssFeedUrl;
        this.rssFeedItemId = rssFeedItemId;
        this.rssFeedItemTitle = rssFeedItemTitle;
        this.rssFeedItemUrl = rssFeedItemUrl;
        this.rssWidgetName = rssWidgetName;
    }

    @Override
    public final StatsEvent getStatsEvent() {
        return StatsEvent.DashboardRSSWidgetOpenItem;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // Because the class is final, only other RssWidgetStats instances get past this check.
        if (!(other instanceof RssWidgetStats)) return false;
        RssWidgetStats that = (RssWidgetStats) other;
        // The six fields are compared in declaration order and the first that differs ends the
        // check with false.
        if (!this.rssFeedTitle.equals(that.rssFeedTitle)) return false;
        if (!this.rssFeedUrl.equals(that.rssFeedUrl)) return false;
        if (!this.rssFeedItemId.equals(that.rssFeedItemId)) return false;
        if (!this.rssFeedItemTitle.equals(that.rssFeedItemTitle)) return false;
        if (!this.rssFeedItemUrl.equals(that.rssFeedItemUrl)) return false;
        if (!this.rssWidgetName.equals(that.rssWidgetName)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        int result = StatsEvent.DashboardRSSWidgetOpenItem.hashCode();
        // Each step multiplies the running value by 31 and adds the next field's hash, starting
        // from event hash e: with field hashes h1 to h6 the result is 31^6·e + 31^5·h1 + 31^4·h2 +
        // 31^3·h3 + 31^2·h4 + 31·h5 + h6, modulo 2^32.
        result = (this.rssFeedTitle.hashCode() + result * 31) * 31;
        result = (this.rssFeedUrl.hashCode() + result) * 31;
        result = (this.rssFeedItemId.hashCode() + result) * 31;
        result = (this.rssFeedItemTitle.hashCode() + result) * 31;
        result = (this.rssFeedItemUrl.hashCode() + result) * 31;
        // The widget name is added with no final multiply, so it carries the smallest weight in
        // the hash.
        result = result + this.rssWidgetName.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        // The output has the form StatsWrapperRssWidget(statsEvent=..., rssFeedTitle=..., ...,
        // rssWidgetName=...).
        StringBuilder sb = new StringBuilder("StatsWrapperRssWidget(statsEvent=");
        sb.append(StatsEvent.DashboardRSSWidgetOpenItem);
        sb.append(", rssFeedTitle=");
        sb.append(this.rssFeedTitle);
        sb.append(", rssFeedUrl=");
        // Each value is followed by the next field's label.
        sb.append(this.rssFeedUrl).append(", rssFeedItemId=").append(this.rssFeedItemId).append(", rssFeedItemTitle=");
        sb.append(this.rssFeedItemTitle).append(", rssFeedItemUrl=").append(this.rssFeedItemUrl).append(", rssWidgetName=");
        sb.append(this.rssWidgetName);
        sb.append(")");
        return sb.toString();
    }
}
