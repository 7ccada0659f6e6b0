package dashboard

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import at.apa.pdfwlclient.views.ApaSwipeToRefresh
import events.BottomNavUtils
import events.EventBus
import events.NavItemSelectedListener
import events.PeriodOption
import events.RefreshRequest
import events.ReloadIssuesRequest
import events.SearchPresenter
import events.UpdateRequest
import timber.log.Timber

class DashboardCallbacks(val fragment: DashboardFragment) : ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replays the pending paid click only when an abonummer is stored after the login flow; the
     * result code is logged but never checked.
     */
    override fun onActivityResult(result: ActivityResult) {
        Timber.i("onActivityResult (activityResultForLoginOnlyAuthView) in MAIN_DASHBOARD: resultCode=" + result.resultCode + ", resultData: " + result.data)
        val owner = fragment
        if (owner.preferenceStore.abonummer.isNotEmpty()) {
            val paidClick = owner.pendingPaidClick
            if (paidClick != null) {
                val widget = paidClick.clickedWidget
                widget.sendEvent(paidClick.paidContentType)
            }
        }
    }

    override fun onRefresh() {
        val owner = fragment
        // When stopped is false, no reload happens and the spinner is cleared at once so it does
        // not spin forever.
        if (owner.stopped) {
            owner.reloadIssues()
            EventBus.postAll(listOf(ReloadIssuesRequest(false), SearchPresenter, NavItemSelectedListener, RefreshRequest, BottomNavUtils, PeriodOption, UpdateRequest))
        } else {
            val binding = owner.binding
            (binding!!.childView as ApaSwipeToRefresh).setRefreshing(false)
        }
        // Runs on every pull-to-refresh, whichever branch was taken.
        owner.showMaintenanceDialog()
    }
}
