/*
 * Immutable record of one live video: id, optional title and links, online flag, planned online
 * and offline times.
 */
package app.livevideo

import java.time.ZonedDateTime

data class LiveVideoItem(
    val guid: String,
    val videoTitle: String?,
    val videoUrl: String?,
    val thumbnailUrl: String?,
    val isOnline: Boolean,
    val plannedOnlineDate: ZonedDateTime?,
    val plannedOfflineDate: ZonedDateTime?
)
