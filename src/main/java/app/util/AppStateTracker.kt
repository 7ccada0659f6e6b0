/*
 * Tracks activity lifecycle events to decide whether the app is in the foreground or background,
 * and reacts when that changes. Each callback passes its activity and state to the companion's
 * dispatchState. That method records states per activity class in shared companion maps, runs
 * per-class callbacks and derives one app-wide state. Only when that state differs from the last
 * one does it walk the listeners. Going foreground starts network observation, publishes the
 * foreground event and starts a sync. Going background stops observation, cancels foreground work
 * and queues a download of the current issue.
 */
package app.util

import timber.log.Timber

import android.app.Activity
import android.app.Application
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Bundle
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.core.content.edit
import app.download.conditionalSync
import app.download.refreshCoroutine
import app.network.NetworkCallbackAdapter as RequestNetworkCallback
import state.AppDispatchers
import state.AppState as ForegroundStateEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.workmanager.IssueDownloadWorker
import java.util.HashMap
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each lifecycle callback forwards its own state to dispatchState; saving instance state is not
 * forwarded.
 */
class AppStateTracker : Application.ActivityLifecycleCallbacks {

    override fun onActivityPaused(activity: Activity) { Companion.dispatchState(ActivityState.PAUSED, activity) }

    override fun onActivityResumed(activity: Activity) { Companion.dispatchState(ActivityState.RESUMED, activity) }

    override fun onActivityStarted(activity: Activity) { Companion.dispatchState(ActivityState.STARTED, activity) }

    override fun onActivityStopped(activity: Activity) { Companion.dispatchState(ActivityState.STOPPED, activity) }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {  }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { Companion.dispatchState(ActivityState.CREATED, activity) }

    override fun onActivityDestroyed(activity: Activity) { Companion.dispatchState(ActivityState.DESTROYED, activity) }

     companion object {
         /**
          * Compared with 1 to decide whether an untracked class gets recorded; it starts at -1 and
          * is not changed in this file.
          */
         var startedCount = -1
         /**
          * Last dispatched app state; null until the first dispatch, so the first call always
          * counts as a change.
          */
         var appState: AppState? = null
         /**
          * Once a class is added here, every later state of that class is recorded.
          */
         val trackedActivities = mutableListOf<Class<*>>()
         
         /**
          * Matched by exact class, so a subclass activity does not trigger its parent's callbacks;
          * these run even for untracked classes.
          */
         val classCallbacks = HashMap<Class<*>, HashSet<ActivityStateCallback>>()
         /**
          * Every listener must be an APAWlApp, because dispatchState casts each one.
          */
         val apps = mutableListOf<AppStateListener>()
         /**
          * Entries are never removed here, so a destroyed activity keeps its DESTROYED state.
          */
         val activityStates = HashMap<Class<*>, ActivityState>()
         fun dispatchState(state: ActivityState, activity: Activity) {
             val classType: Class<*> = activity.javaClass
             // Records the state only when startedCount is exactly 1 or the class was already
             // tracked.
             if (startedCount == 1 || trackedActivities.contains(classType)) { if(!trackedActivities.contains(classType)) trackedActivities.add(classType); activityStates[classType] = state }
             for (entry in classCallbacks) {
                 if (classType != entry.key) continue
                 for (cb in entry.value) cb.onStateChanged(state)
             }
             // The app counts as background only when this activity stopped or was destroyed and no tracked activity is still alive.
             val appState = if (!activityStates.containsKey(classType)) AppState.FOREGROUND else when (activityStates[classType]) {
                 // PAUSED falls through to the else branch, so a paused activity alone keeps the
                 // app in the foreground.
                 ActivityState.CREATED, ActivityState.STARTED, ActivityState.RESUMED -> AppState.FOREGROUND
                 // Example: A STOPPED while B is RESUMED gives FOREGROUND; A STOPPED while B is
                 // only PAUSED gives BACKGROUND, since PAUSED is not in the alive set.
                 ActivityState.DESTROYED, ActivityState.STOPPED -> if (activityStates.values.any { it == ActivityState.CREATED || it == ActivityState.STARTED || it == ActivityState.RESUMED }) AppState.FOREGROUND else AppState.BACKGROUND
                 else -> AppState.FOREGROUND
             }
             // The local appState shadows the companion field, so the stored value must be reached
             // through Companion.
             if (Companion.appState != appState) {
                 apps.forEach { listener ->
                     val app = listener as APAWlApp
                     when (appState) {
                         AppState.FOREGROUND -> {
                             val log = Timber.Forest
                             log.d("# onAppStateChanged foreground")
                             val networkHelper = app.networkHelper
                             log.v("NetworkHelper -> startObservingNetwork")
                             val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
                             val connectivityManager = networkHelper.connectivityManager
                             // The request times out after 15000 ms, while the callback registered
                             // next stays until the background branch unregisters it.
                             connectivityManager.requestNetwork(request, RequestNetworkCallback(1, networkHelper), 15000)
                             connectivityManager.registerNetworkCallback(request, networkHelper.networkCallback)
                             AppDispatchers.appState.value = ForegroundStateEvent(true)
                             val trackers = app.statsManager.frameworkTrackers
                             if (trackers != null) { for (entry in trackers.entries) entry.value.onAppForeground() }
                             val issueLoader = app.issueLoader
                             Timber.i("download -> IssueLoader -> changeToForegroundDownload")
                             // Launched in a new scope that is not stored, so nothing here cancels
                             // this sync.
                             CoroutineScope(issueLoader.defaultDispatcher).launch { issueLoader.conditionalSync(false) }
                         }
                         AppState.BACKGROUND -> {
                             val log = Timber.Forest
                             log.d("# onAppStateChanged background")
                             val networkHelper = app.networkHelper
                             log.v("NetworkHelper -> stopObservingNetwork")
                             networkHelper.connectivityManager.unregisterNetworkCallback(networkHelper.networkCallback)
                             networkHelper.networkNames.clear()
                             AppDispatchers.appState.value = ForegroundStateEvent(false)
                             // Cancels any foreground job and clears it, so the next foreground
                             // transition starts fresh.
                             app.foregroundJob?.cancel(null)
                             app.foregroundJob = null
                             val trackers = app.statsManager.frameworkTrackers
                             if (trackers != null) { for (entry in trackers.entries) entry.value.onAppBackground() }
                             // Resets the per-session accessibility dialog flag on every move to
                             // the background.
                             app.preferencesHelper.prefs.edit { putBoolean("ACCESSIBILITY_DIALOG_SESSION_FLAG", false) }
                             val issueLoader = app.issueLoader
                             log.i("download -> IssueLoader -> changeToBackgroundDownload")
                             // The background download runs only when the current item has a
                             // groupId.
                             val issueId = issueLoader.currentItem?.groupId
                             if (issueId != null) {
                                 log.i("download -> IssueLoader -> changeToBackgroundDownload for issueId: $issueId")
                                 CoroutineScope(issueLoader.defaultDispatcher).launch { issueLoader.refreshCoroutine(issueId, false) }
                                 val workManager = issueLoader.taskRunner
                                 val inputData = Data.Builder().putString("issueId", issueId).build()
                                 val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                                 val workRequest = OneTimeWorkRequest.Builder(IssueDownloadWorker::class.java)
                                     .addTag("IssueDownloadWorker")
                                     .setConstraints(constraints)
                                     .setInputData(inputData)
                                     .build()
                                 log.v("download -> IssueLoader -> IssueDownloadWorker -> addToWorkManager issueId: $issueId, workRequest: $workRequest")
                                 // REPLACE means a new request supersedes any pending worker with
                                 // this unique name, so only one issue download is queued.
                                 workManager.enqueueUniqueWork("IssueDownloadWorker", ExistingWorkPolicy.REPLACE, workRequest)
                             }
                         }
                     }
                 }
             }
             // Stored after the listeners run, and also when there are no listeners, so later
             // calls compare against this transition.
             Companion.appState = appState
         }
     }
}
