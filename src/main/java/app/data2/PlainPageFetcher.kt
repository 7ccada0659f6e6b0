package app.data2

import timber.log.Timber
import app.util.logVerbose

/**
 * Reads one plain page row, looked up by both page id and issue id.
 */
internal class PlainPageFetcher(
    private val daoHolder: RoomDaoProvider,
    private val pageId: String,
    private val issueId: String
) {
    suspend fun execute(): Any? {
        Timber.v("DB -> getPlainPageById(pageId: $pageId, issueId: $issueId)")
        // Returns the DAO result unchanged, so a missing page surfaces as whatever the DAO yields.
        return daoHolder.pageDao.getPlainPageById(pageId, issueId)
    }
}
