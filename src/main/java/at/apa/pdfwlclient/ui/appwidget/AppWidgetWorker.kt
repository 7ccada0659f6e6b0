/*
 * Background WorkManager job that asks the injected WidgetUpdater to refresh the app's widgets;
 * WorkManager supplies the context and parameters through assisted injection, and Hilt supplies
 * the updater.
 */
package at.apa.pdfwlclient.ui.appwidget

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.channel.WidgetUpdater
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import timber.log.Timber

@HiltWorker
class AppWidgetWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted workerParameters: WorkerParameters,
    private val widgetStateHelper: WidgetUpdater
) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {
        Timber.d("WidgetWorker -> starting work...")
        widgetStateHelper.updateAllWidgets()
        // Success is reported whenever updateAllWidgets returns without throwing.
        return Result.success()
    }
}
