package app.workers.continuations

import app.article2.Issue
import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker
import logging.AppLogger

class DeleteIssuesJob(private val issue: Issue, private val worker: DeleteIssuesWorker) {

  suspend fun run() {

    // The database row is removed before the files; the file deletion uses only the issue id, not
    // the Issue object.
    AppLogger.debug("deleteIssues: delete from db ${issue.id}")
    worker.issueRepository.database.issueDao.deleteIssue(issue)

    AppLogger.debug("deleteIssues: deleteFromFileSystem ${issue.id}")
    worker.fileUtil.deleteIssueFromFileSystem(issue.id)
  }
}
