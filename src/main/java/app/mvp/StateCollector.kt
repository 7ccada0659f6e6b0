/*
 * Routes emissions from four flows into the activity. Each subscription builds its own collector,
 * and kind picks the branch: 0 for app state, 1 for connection changes, 2 for general events, and
 * 3 or any other value for maintenance. Each branch casts the value to the type its flow carries,
 * so a collector paired with the wrong flow throws ClassCastException on its first emission.
 */
package app.mvp

import timber.log.Timber

import android.animation.LayoutTransition
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.R
import app.events.ConnectionChangedEvent
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import state.AppDispatchers
import state.AppEvent
import state.AppState
import state.Logout
import state.MaintenanceEvent
import state.SilentLogout

/**
 * **StateCollector** Collects the emissions of the state and event flows and processes them
 * depending on [kind].
 */
class StateCollector(val activity: BaseActivity, val kind: Int) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> { // AppState
                val appState = value as AppState
                Timber.d("AppState -> reset state to null")
                // Clearing the shared state marks this value as handled. The null written here is
                // then dropped by the filterNotNull in the app state subscription.
                AppDispatchers.appState.value = null
                Timber.d("AppState -> collect: AppState (isForeground=${appState.isForeground}) in ${activity.javaClass.simpleName}")
                // The splash screen is relaunched only when the app is in the foreground and the
                // date util says init calls are due. A background state gets nothing beyond the
                // reset.
                if (appState.isForeground && activity.dateUtil.shouldAppTriggerInitCallsAgain()) {
                    Timber.i("AppState -> startAppStateEventSubscription -> trigger SplashActivity from ${activity.javaClass.simpleName}")
                    val intent =
                        Intent().setClassName(activity, BaseActivity.SPLASH_ACTIVITY)
                    val bundle =
                        Bundle()
                    // Marks this launch as not a fresh app start.
                    bundle.putBoolean("BUNDLE_FRESH_APPSTART", false)
                    intent.putExtras(bundle)
                    activity.startActivity(
                        intent
                    )
                }
            }

            1 -> { // ConnectionState
                val connectionChangedEvent = value as ConnectionChangedEvent
                Timber.i("ConnectionState -> ${activity.javaClass.simpleName} -> connection state changed - $connectionChangedEvent")
                activity.onInternetConnectionChanged(connectionChangedEvent.isWithInternet, connectionChangedEvent.isServerReachable)
            }

            2 -> { // GeneralEvent
                val event = value as AppEvent
                // Logout leads to a full logout with a message, and SilentLogout to a silent
                // logout with none. Any other event is ignored.
                if (event is Logout) {
                    Timber.d("GeneralEvent -> collect: Logout in ${activity.javaClass.simpleName}")
                    // Sign-out runs in a new coroutine on the activity's lifecycle scope, so emit
                    // returns at once and the message below shows without waiting. The job is
                    // cancelled if the activity is destroyed.
                    activity.lifecycleScope.launch { LogoutJob(activity).run() }
                    activity.showMessage(activity.resources.getString(R.string.tableau_401))
                } else if (event is SilentLogout) {
                    Timber.d("GeneralEvent -> collect: SilentLogout in ${activity.javaClass.simpleName}")
                    activity.lifecycleScope.launch { SilentLogoutJob(activity).run() }
                }
            }

            else -> { // MaintenanceState
                val maintenancEvent = value as MaintenanceEvent
                Timber.i("Maintenance -> processed by ${activity.javaClass.simpleName}")
                // GONE hides the header and also frees its layout space.
                if (maintenancEvent.active) {
                    activity.headerView?.visibility = View.VISIBLE
                } else {
                    activity.headerView?.visibility = View.GONE
                }
                // install a layout transition on the header's parent only once
                if (!activity.flagUnused) {
                    // The flag is set before the header is checked, so the install is not tried
                    // again even when there was no header or its parent was not a ViewGroup.
                    activity.flagUnused = true
                    if (activity.headerView != null && activity.headerView?.parent is ViewGroup) {
                        (activity.headerView?.parent as ViewGroup).layoutTransition =
                            LayoutTransition()
                    }
                }
            }
        }
    }
}
