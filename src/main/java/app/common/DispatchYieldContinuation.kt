/*
 * Collects maintenance UI events for as long as the flow runs. For each event it shows the global
 * maintenance message when the show flag is set, then passes the event to the activity.
 */
package app.common

import app.R
import app.imagecache.MaintenanceUiEvent

internal class DispatchYieldContinuation(
    private val presenter: IssueDetailPresenter
) {
    public final suspend fun invokeSuspend() {
        MaintenanceUiEvent.events.collect { event ->
            if (event.show) {
                (this.presenter.view as? BaseActivity)?.showMessageResource(R.string.maintenance_global_message)
            }

            (this.presenter.view as? BaseActivity)?.onMaintenanceUiEvent(event)
        }
    }
}
