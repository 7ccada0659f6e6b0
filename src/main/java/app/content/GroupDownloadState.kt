/*
 * Per-group record whose byte count, attempts and pause flag stay mutable.
 */
package app.content

class GroupDownloadState(
    val groupId: String,
    val size: Long,
    var downloadedBytes: Long,
    val priority: Int,
    var attemptCount: Int,
    var paused: Boolean,
)
