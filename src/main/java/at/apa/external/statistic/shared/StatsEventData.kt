/*
 * Holds the data of one statistics event: a required StatsEvent plus many mutable fields that
 * callers set after construction, most of them null until filled. Because these fields are
 * declared in the class body rather than the constructor, equality, hashing and toString depend
 * only on the statsEvent reference. The generated copy() also carries over only statsEvent, so
 * every other field goes back to its default.
 */
package at.apa.external.statistic.shared

data class StatsEventData(val statsEvent: StatsEvent) {
    var statsId: String? = null
    var productId: String? = null
    var productType: String? = null
    var mutation: String? = null
    var mutationShortcut: String? = null
    var issueId: String? = null
    var issueDate: String? = null
    var pageId: String? = null
    var pageNr: String? = null
    var pageNrShort: String? = null
    var networkStatus: String? = null
    /**
     * adPage and doublePage are non-null and default to false, so an unset flag cannot be told
     * apart from one explicitly set to false.
     */
    var adPage: Boolean = false
    var doublePage: Boolean = false
    var articleId: String? = null
    var articleTitle: String? = null
    var articleTitleOnly: String? = null
    var articleRessortTitle: String? = null
    var articleCharacterCount: Int? = null
    var articleReadingRate: Double? = null
    var bezugsArt: String? = null
    var regionShortCut: String? = null
    var subIssueId: String? = null
    var subIssueDate: String? = null
    var subIssueMutationShortcut: String? = null
    var subIssueMutation: String? = null
    var subIssuePagePosition: String? = null
    var shelfKey: String? = null
    var searchTerm: String? = null
    var articleCID: String? = null
    var pageCID: String? = null
    var pageRessortTitle: String? = null
    var pushPayload: String? = null
    var pushMessage: String? = null
    /**
     * Kept as a String defaulting to "false" rather than a nullable value, so readers always get
     * text.
     */
    var pushIsImagePush: String = "false"
    var customPayload: String? = null
    var widgetName: String? = null
    var voucherCode: String? = null
    var rssFeedTitle: String? = null
    var rssFeedUrl: String? = null
    var rssFeedItemTitle: String? = null
    var rssFeedItemId: String? = null
    var rssFeedItemUrl: String? = null
    var url: String? = null
    var urlTitle: String? = null
    var contentType: String? = null
    var addonId: String? = null
    var duration: Double? = null
    var newsTickerFeedTitle: String? = null
    var newsTickerFeedUrl: String? = null
    var newsTickerFeedItemTitle: String? = null
    var newsTickerFeedItemUrl: String? = null
    var newsTickerFeedItemId: String? = null
    var podcastFeedTitle: String? = null
    var podcastFeedUrl: String? = null
    var podcastFeedItemId: String? = null
    var podcastFeedItemTitle: String? = null
    var podcastFeedItemDurationInSec: Int? = null
    var podcastFeedItemUrl: String? = null

    // videocast
    var videocastFeedTitle: String? = null
    var videocastFeedUrl: String? = null

    // filled by StatisticsManager from the requests that carry them
    var issueTitle: String? = null
    var pageName: String? = null
    var pageIssueTitle: String? = null
    var origin: String? = null
    var preferredReader: String? = null
    var action: String? = null
    var label: String? = null
    var linkType: String? = null
    var linkPosition: String? = null
    var linkTarget: String? = null
    var contentId: String? = null
    var contentTitle: String? = null
    var contentSource: String? = null
    var contentUrl: String? = null
    var mediaTitle: String? = null
    var mediaId: String? = null
    var mediaAuthor: String? = null
    var mediaUrl: String? = null
    var mediaType: String? = null
    var mediaPosition: String? = null
    var screenName: String? = null
    var screenCategory: String? = null
    var screenTitle: String? = null
    var screenPath: String? = null
    var screenSection: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatsEventData) return false

        // The comparison is by reference: two instances wrapping distinct but equal StatsEvent
        // objects are unequal, while two sharing one StatsEvent are equal even if every other
        // field differs.
        if (statsEvent !== other.statsEvent) return false

        return true
    }

    override fun hashCode(): Int {
        // Instances that equals treats as equal share the same statsEvent object, so they always
        // return the same hash.
        return statsEvent.hashCode()
    }

    override fun toString(): String {
        // Omits all body fields, so logged instances show only the event.
        return "StatsEventData(statsEvent=$statsEvent)"
    }
}
