package app.model

/**
 * A podcast of the dashboard's podcast widget (PodcastWidgetParser reads them from the widget's
 * list): its title (the title of its newest episode once that is loaded), the feed its page opens
 * ([url]), the feed its newest episode is read from ([link]) and its date.
 */
data class PodcastItem(
    val title: String,
    val url: String,
    val link: String,
    val pubDate: String,
)
