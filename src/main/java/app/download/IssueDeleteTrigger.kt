/*
 * Closes, marks and stops each deletable issue in turn, then announces the collected ids and
 * queues a background delete job.
 */
package app.download

import kotlinx.coroutines.delay
import app.events.CloseIssueEvent
import app.events.DeletedStatusEvent
import app.events.EventBus
import java.time.Duration
import timber.log.Timber
import app.splash.createDeleteIssuesWorkRequest

internal suspend fun IssueLoader.triggerIssueDelete(issueIds: List<String>, deleteDelay: Long) {
    Timber.d("triggerIssueDelete -> IssueLoader -> id list ($issueIds)")
    val roomDaoProvider = contentRepository.databaseHelper
    val deletedIds = ArrayList<String>()
    // Ids that are not deletable are dropped here, so they never reach the posted event or the
    // queued job.
    val deletedItemsList = issueIds.filter {
        roomDaoProvider.isIssueDeletable(it)
    }

    deletedItemsList.forEach { issueId ->
        delay(Duration.ofSeconds(deleteDelay).toMillis())
        EventBus.post(CloseIssueEvent(issueId))
        roomDaoProvider.runInBackground {
            roomDaoProvider.markIssueForDeletion(issueId)
        }
        Timber.d("triggerIssueDelete -> IssueLoader -> stopDownload of issue: $issueId")
        // Passing false keeps the loader from restarting after this issue's items are removed.
        stopDownload(issueId, false)
        delay(Duration.ofMillis(200).toMillis())
        deletedIds.add(issueId)
    }

    EventBus.post(DeletedStatusEvent(deletedIds))
    taskRunner.enqueue(createDeleteIssuesWorkRequest(deletedIds))
    Timber.i("triggerIssueDelete -> IssueLoader -> onComplete - ids ($deletedIds)")
}
