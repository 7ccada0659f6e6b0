/*
 * Lets WorkManager build the app's workers with their dependencies. It matches the worker class
 * name it is given against each known worker and constructs that worker with objects from the app
 * component's providers. Each provider is read only when its worker is made, so every worker
 * shares the component's single instances of DataManager, IssueLoader and the rest.
 */
package app.di

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import at.apa.pdfwlclient.data.workmanager.BackgroundPushWorker
import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker
import at.apa.pdfwlclient.data.workmanager.IssueDownloadWorker
import at.apa.pdfwlclient.data.workmanager.PostDsgvoPermissionWorker
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker
import at.apa.pdfwlclient.data.workmanager.StatsEventWorker
import at.apa.pdfwlclient.ui.appwidget.AppWidgetWorker

/**
 * Makes the app's workers with what their constructors take from the app component (what the
 * generated worker factories of the DI stood for); any other worker is made the default way (null).
 */
class AppWorkerFactory(private val component: AppComponent) : WorkerFactory() {

    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? =
        when (workerClassName) {
            StatsEventWorker::class.java.name -> StatsEventWorker(appContext, workerParameters, component.dataManagerProvider.get())
            PostDsgvoPermissionWorker::class.java.name -> PostDsgvoPermissionWorker(appContext, workerParameters, component.dataManagerProvider.get())
            DeleteIssuesWorker::class.java.name ->
                DeleteIssuesWorker(appContext, workerParameters, component.dataManagerProvider.get(), component.fileUtilProvider.get())
            StartAutomaticDeletionWorker::class.java.name -> StartAutomaticDeletionWorker(
                appContext, workerParameters, component.dataManagerProvider.get(), component.preferenceStoreProvider.get(),
                component.issueLoaderProvider.get(),
            )
            IssueDownloadWorker::class.java.name -> IssueDownloadWorker(appContext, workerParameters, component.issueLoaderProvider.get())
            BackgroundPushWorker::class.java.name ->
                BackgroundPushWorker(appContext, workerParameters, component.issueOpenManagerProvider.get(), component.dataManagerProvider.get())
            AppWidgetWorker::class.java.name -> AppWidgetWorker(appContext, workerParameters, component.widgetUpdaterProvider.get())
            else -> null
        }
}
