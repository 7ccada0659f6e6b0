/*
 * Carries each NavigationEvent collected from NavigationHolder over to the matching screen change
 * on the main activity. The tab and ticker events pass their channel ids straight through.
 * OpenAuthView reads its options from the query of its uri and hands the activity's
 * authViewManager and settings result launcher to one of two auth flows. target must be the
 * MainActivity and each value a NavigationEvent, or the casts throw.
 */
package app.dispatch3

import app.events.GoToLiveContent
import app.events.GoToMyIssues
import app.events.GoToNewsTicker
import app.events.NavigationEvent
import app.events.NavigationHolder
import app.events.OpenAuthView
import timber.log.Timber
import at.apa.pdfwlclient.ui.main.MainActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Carries out the navigation asked for from outside the main screen (MainActivity). Kind 7 of the collectors R8 merged into CollectorAdapter.
 */
class MainNavigationCollector(val target: Any) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val event = value as NavigationEvent
        // The pending navigation is cleared before dispatching, whichever event arrives,
        // so it is not replayed when collection restarts.
        NavigationHolder.instance.clear(null)

        val activity = target as MainActivity
        Timber.v("NavigationEvent -> collect: $event in MainActivity")
        when (event) {
            is GoToMyIssues -> {
                Timber.v("NavigationEvent -> collect: GoToMyIssues in MainActivity")
                activity.navigateToMyIssues()
            }
            is GoToLiveContent -> {
                Timber.v("NavigationEvent -> collect: GoToLiveContent in MainActivity")
                // channelId and anchor pass through as given; either may be null.
                activity.navigateToLiveContent(event.channelId, event.anchor)
            }
            is GoToNewsTicker -> {
                Timber.v("NavigationEvent -> collect: GoToNewsTicker in MainActivity")
                // The ticker event has no anchor, so null goes in its place.
                activity.navigateToNewsTicker(event.channelId, null)
            }
            is OpenAuthView -> {
                Timber.v("NavigationEvent -> collect: OpenAuthView in MainActivity")
                val authViewManager = activity.authViewManager
                val launcher = activity.settingsResultLauncher
                val uri = event.uri
                // getQueryParameter returns the decoded value, or null when the key is not in the
                // query.
                val voucherOnlyString = uri.getQueryParameter("voucherOnly")
                // Any non-empty voucherOnly value, even "false", selects the voucher path;
                // the parameter being absent or empty falls back to opening auth with
                // logout. voucherCode may be null when not in the query.
                if (voucherOnlyString != null && voucherOnlyString.isNotEmpty()) {
                    authViewManager.openAuthViewForIssue(
                        activity,
                        launcher,
                        uri.getQueryParameter(
                            "voucherCode",
                        )
                    )
                } else {
                    // This path passes no voucher code, even when the uri carries one.
                    authViewManager.openAuthViewWithLogout(activity, launcher)
                }
            }
        }
    }
}
