package app.events

/**
 * One issue's download progress: the percentage (-99 when its content is gone, 404) and whether
 * the download is paused.
 */
data class PageProgress(val progress: Float, val paused: Boolean)

/**
 * The download progress of every tracked issue, by issue (group) id, as IssueEventHub publishes it.
 */
data class PageProgressState(val progressByIssue: Map<String, PageProgress>)
