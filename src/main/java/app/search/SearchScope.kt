/*
 * Names the three search scopes; the enum holds no data or behaviour of its own.
 */
package app.search

/**
 * What a search runs over: every downloaded issue, the one issue it was opened from, or the
 * archive on the server.
 */
enum class SearchScope {
    LOCAL_ALL,
    LOCAL_ISSUE,
    GLOBAL_ARCHIVE
}
