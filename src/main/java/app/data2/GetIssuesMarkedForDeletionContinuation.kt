/*
 * Reads the issues marked for deletion from the issue DAO and casts the result to a list of Issue.
 */
package app.data2

import app.article2.Issue
import timber.log.Timber

suspend fun getIssuesMarkedForDeletion(dataManager: RoomDaoProvider): List<Issue> {
    Timber.d("DB -> getIssuesMarkedForDeletion")
    return dataManager.issueDao.queryIssuesMarkedForDeletion() as List<Issue>

}
