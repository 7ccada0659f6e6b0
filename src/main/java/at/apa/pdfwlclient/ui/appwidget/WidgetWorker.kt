/*
 * Refreshes every app widget in the background through WorkManager. The companion schedules one
 * unique periodic request, named after the class's simple name, to run every 15 minutes, replacing
 * any existing schedule. cancelWork removes the request by that same name.
 */
package at.apa.pdfwlclient.ui.appwidget

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.channel.WidgetUpdater
import at.apa.pdfwlclient.APAWlApp
import java.time.Duration
import javax.inject.Inject
import timber.log.Timber

class WidgetWorker(private val appContext: Context, workerParameters: WorkerParameters) :
  CoroutineWorker(appContext, workerParameters) {

  @Inject lateinit var widgetStateHelper: WidgetUpdater

  init {
    // Injection runs in init, so widgetStateHelper is set before WorkManager calls doWork.
    APAWlApp.get(applicationContext).component().inject(this)
  }

  override suspend fun doWork(): Result {
    Timber.d("WidgetWorker -> starting work...")
    widgetStateHelper.updateAllWidgets()
    // Each run reports success, so the periodic schedule goes on.
    return Result.success()
  }

  companion object {
    private val uniqueWorkName = WidgetWorker::class.java.simpleName

    fun cancelWork(context: Context) {
      WorkManager.getInstance(context).cancelUniqueWork(uniqueWorkName)
    }

    fun schedulePeriodicWork(context: Context) {
      val workManager = WorkManager.getInstance(context)
      val whenToRun = Duration.ofMinutes(15)
      val workRequest = PeriodicWorkRequest.Builder(WidgetWorker::class.java, whenToRun).build()
      // CANCEL_AND_REENQUEUE cancels any existing work under this name and enqueues the new
      // request, so repeated calls restart the period instead of stacking.
      workManager.enqueueUniquePeriodicWork(
        uniqueWorkName,
        ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
        workRequest
      )
    }
  }
}
