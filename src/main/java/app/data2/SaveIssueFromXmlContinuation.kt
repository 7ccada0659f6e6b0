/*
 * Logs the issue id, then saves the issue through SaveIssuesContinuation inside one Room
 * transaction on the database.
 */
package app.data2

import androidx.room.withTransaction
import app.article2.Issue
import timber.log.Timber

class SaveIssueFromXmlContinuation(private val issue: Issue, private val daoHolder: RoomDaoProvider) {
    suspend operator fun invoke() {
        Timber.v("DB -> saveIssueFromIssueXml ${issue.id}")
        daoHolder.database.withTransaction { SaveIssuesContinuation(daoHolder, issue).invoke() }
    }
}
