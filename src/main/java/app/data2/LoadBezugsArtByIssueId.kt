package app.data2

import timber.log.Timber
import app.db.dao.IssueQueryTask
import app.text.Strings
import app.util.logVerbose

suspend fun RoomDaoProvider.loadBezugsArtByIssueId(issueId: String): Any? {
    Timber.v(
        Strings.concat(
            "DB -> getBezugsArtByIssueId issueId: ", issueId))
    // The issue ID is bound into the query task as given.
    return a8.e_2.k0(IssueQueryTask(issueId, 2), issueDao.db, true, false)
}
