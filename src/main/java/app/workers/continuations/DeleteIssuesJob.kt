/*
 * Deletes one issue: its database row through the worker's issue DAO, then its download directory
 * on disk.
 */
package app.workers.continuations

import app.article2.Issue
import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker
import timber.log.Timber
import app.util.FileUtil

class DeleteIssuesJob(private val issue: Issue, private val worker: DeleteIssuesWorker) {

  suspend fun run() {

    Timber.d("deleteIssues: delete from db ${issue.id}")
    // If this delete throws, the directory deletion below never runs.
    worker.dataManager.databaseHelper.issueDao.deleteIssue(issue)

    Timber.d("deleteIssues: deleteFromFileSystem ${issue.id}")
    FileUtil.deleteFileFromFileSystem(worker.fileUtil.getIssuesDownloadDir(issue.id))
  }
}
