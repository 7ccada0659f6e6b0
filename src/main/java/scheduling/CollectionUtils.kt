/*
 * Turns a received push into one queued run of BackgroundPushWorker.
 */
package scheduling

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.push.PushMessage
import at.apa.pdfwlclient.data.workmanager.BackgroundPushWorker
import java.util.concurrent.TimeUnit

/**
 * Schedules the download a background push asks for (declared nowhere; MyFirebaseMessagingService calls it):
 * one BackgroundPushWorker run per push, with the input it reads (issueId, pushMessage, pushType,
 * pushImage), once the device is online, retried with a growing delay. Its tag is the one the worker's
 * invalid-subscription handler cancels.
 */
object CollectionUtils {
    fun scheduleUpdate(workManager: WorkManager, push: PushMessage) {
        // Each call builds a new request with a fresh ID and no unique name, so two pushes for the
        // same issue queue two separate runs; the backoff applies only when the worker asks for a
        // retry, then waits 30, 60, 120 seconds and so on, doubling up to WorkManager's cap.
        val request = OneTimeWorkRequestBuilder<BackgroundPushWorker>()
            .setInputData(workDataOf(
                "issueId" to push.issueId,
                "pushMessage" to push.message,
                "pushType" to push.pushType,
                "pushImage" to push.image,
            ))
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 30, TimeUnit.SECONDS)
            .addTag("BackgroundPushWorker")
            .build()
        // enqueue returns at once; the work runs later, once the network constraint holds, even
        // after the app process has ended.
        workManager.enqueue(request)
    }
}
