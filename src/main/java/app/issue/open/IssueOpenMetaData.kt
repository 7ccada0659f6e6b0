package app.issue.open

/**
 * Optional context for opening an issue; all fields default so callers set only what applies.
 */
data class IssueOpenMetaData(
    val isBackgroundDownload: Boolean = false,
    val newsItemId: String? = null, // id of the news item
    val pageId: String? = null, // read page with this id
    val pagePosition: Int? = null, // read page at this position
    val pushMessage: String? = null, // message of the push notification
    val pushImage: String? = null, // image of the push notification
    val callingSource: CallingSource? = null,
)
