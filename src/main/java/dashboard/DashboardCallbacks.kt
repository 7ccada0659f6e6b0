/*
 * Handles two callbacks for the dashboard fragment: the result of the login activity started
 * through its launcher, and the pull-to-refresh gesture. After login, a stored paid-widget click
 * is replayed only if getAbonummer() now returns a non-empty value. When online, a refresh reloads
 * issues and posts reload events to the widgets. When offline, it only stops the spinner. The
 * maintenance dialog is shown in both cases.
 */
package dashboard

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import at.apa.pdfwlclient.views.ApaSwipeToRefresh
import app.dashboard.ForceReloadEvent
import app.dashboard.HtmlWidget
import app.dashboard.IconWidget
import app.dashboard.ReloadWidgetEvent
import app.dashboard.VideoCastWidget
import app.dashboard.WeatherWidget
import app.dashboard.WebRadioWidget
import app.dashboard.WebcamWidget
import state.AppDispatchers
import timber.log.Timber

class DashboardCallbacks(val fragment: DashboardFragment) : ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener {
    override fun onActivityResult(result: ActivityResult) {
        Timber.i("onActivityResult (activityResultForLoginOnlyAuthView) in MAIN_DASHBOARD: resultCode=" + result.resultCode + ", resultData: " + result.data)
        val owner = fragment
        // An empty value means the login produced none, so the stored click is not replayed.
        if (owner.preferencesHelper.getAbonummer().isNotEmpty()) {
            val paidClick = owner.pendingPaidClick
            // If no paid widget was clicked before login, there is nothing to replay.
            if (paidClick != null) {
                val widget = paidClick.clickedWidget
                widget.sendEvent(paidClick.paidContentType)
            }
        }
    }

    override fun onRefresh() {
        val owner = fragment
        // A null connection state counts as offline because the comparison is with true.
        if (AppDispatchers.connectionState.value?.isWithInternet == true) {
            owner.reloadIssues()
            // This is the widest reload list in the shown code; the RegionChanged handler in the
            // fragment leaves out WeatherWidget and WebcamWidget.
            ReloadWidgetEvent.postAll(listOf(ForceReloadEvent(false), WeatherWidget, HtmlWidget, IconWidget, WebRadioWidget, WebcamWidget, VideoCastWidget))
        } else {
            // No reload runs on this branch, so the spinner must be stopped here or it stays
            // visible. binding is non-null only between onCreateView and onDestroyView.
            val binding = owner.binding
            (binding!!.childView as ApaSwipeToRefresh).setRefreshing(false)
        }
        owner.showMaintenanceDialog()
    }
}
