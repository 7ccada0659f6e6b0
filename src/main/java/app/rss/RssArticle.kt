package app.rss

/**
 * One item of a dashboard RSS feed as RssFeedParser reads it (declared nowhere; the fields in the
 * order the parser hands them over): [url] is the item's link, [publishedDate] its pubDate,
 * [image] the item's media, enclosure or first content image.
 */
data class RssArticle(
    val title: String?,
    val author: String?,
    val url: String,
    val publishedDate: String?,
    val description: String?,
    val content: String?,
    val image: String?,
    val channelTitle: String?,
    val guid: String?,
    val categories: List<String>,
    val paidContentType: String?,
) {
    /** The item's first category (the RSS widget's statistics report one). */
    val category: String? get() = categories.firstOrNull()
}
