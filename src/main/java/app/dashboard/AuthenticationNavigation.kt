/*
 * Records a pending paid-content click on the dashboard fragment and then opens the authentication
 * view. It uses a provider-specific flow when a provider is given and a logout flow otherwise, and
 * does nothing when the url is null.
 */
package app.dashboard

import dashboard.ClickedWidgetWithPaidContentType
import dashboard.DashboardFragment

class AuthenticationNavigation(
    private val url: String?,
    private val presenter: BaseWidgetView,
    private val provider: String?,
    private val redirectUrl: String?,
    private val clientId: String?,
) {
    fun execute() {
        if (url != null) {
            // The click is stored before the auth view opens, so the fragment's login result
            // handler can pick it up; the listener is cast to DashboardFragment.
            presenter.dashboardListener?.let {
                (it as DashboardFragment).pendingPaidClick =
                    ClickedWidgetWithPaidContentType(presenter, url)
            }

            presenter.dashboardListener?.let { it1 ->
                val authViewManager = presenter.authViewManager
                it1 as DashboardFragment
                // Redirect url and client id are passed on even when null; both branches report to
                // the same result launcher.
                if (provider != null) {
                    authViewManager.openAuthViewForAboResult(
                        it1.requireActivity(),
                        it1.activityResultForLoginOnlyAuthView,
                        provider,
                        redirectUrl,
                        clientId,
                    )
                } else {
                    authViewManager.openAuthViewWithLogout(
                        it1.requireActivity(),
                        it1.activityResultForLoginOnlyAuthView,
                    )
                }
            }
        }
    }
}
