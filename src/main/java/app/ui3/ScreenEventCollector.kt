/*
 * Applies each ConnectionEvent from a BaseActivity's view model to that activity. A background
 * transition may restart the app through the splash screen. Connection and maintenance changes
 * toggle the offline toolbar and the bottom bar. Login events sign out, progress events toggle the
 * progress view, and ShowSnackBar builds a snackbar. The activity supplies every view and helper,
 * plus two flags, isInForeground and isBackgrounded, which here only record that each bar's parent
 * has had its LayoutTransition set.
 */
package app.ui3

import android.animation.LayoutTransition
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import app.mvp.LoginCallback
import app.util.ExitAppClickListener
import app.util.ViewVisibilityRunnable
import app.util.showActivitySnackbar
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.splash.SplashActivity
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber

/**
 * Shows the events of app/ui3's BaseActivity's view model (its state) on the screen. Kind 13 of
 * the collectors R8 merged into app/dispatch3/CollectorAdapter.
 */
class ScreenEventCollector(val target: Any) : FlowCollector<Any?> {

    /**
     * Both casts are unchecked, so a value that is not a ConnectionEvent, or a target that is not
     * a BaseActivity, throws ClassCastException.
     */
    override suspend fun emit(value: Any?) {
        val event = value as ConnectionEvent
        val activity = target as BaseActivity
        Timber.d("subscribeToBaseEvents in ${activity.javaClass.simpleName}, onEvent: $event")

        // The four data events are matched by type first; the object events and ShowSnackBar fall
        // to the else branch.
        when (event) {
            is AppStateEvent -> {
                // Only the transition to background decides whether the init calls must
                // run again; when they must, the splash screen is started with the
                // fresh-start flag set to false.
                if (event.justBackgrounded) {
                    val appTriggerInitCallsAgain =
                        (activity.dateUtil.shouldAppTriggerInitCallsAgain())
                    if (appTriggerInitCallsAgain) {
                        Timber.d("AppState -> startAppStateEventSubscription -> trigger SplashActivity from ${activity.javaClass.simpleName}")
                        val splashIntent =
                            Intent(activity, SplashActivity::class.java)
                        val bundle = Bundle().apply {
                            putBoolean(
                                "BUNDLE_FRESH_APPSTART", false
                            )
                        }
                        splashIntent.putExtras(bundle)
                        // The current activity is not finished here; the splash screen opens on
                        // top of it.
                        activity.startActivity(splashIntent)
                    }
                }
            }
            is ConnectionStateEvent -> {
                val connected = event.connected
                Timber.i("## onInternetConnectionChanged ${activity.javaClass.simpleName}")
                if (connected) {
                    // This toolbar view is shown while offline and hidden when connected.
                    activity.toolbarView?.visibility = View.GONE
                    Timber.i("ConnectionState -> onInternetConnected ${activity.javaClass.simpleName}")
                } else {
                    activity.toolbarView?.visibility = View.VISIBLE
                    Timber.i("ConnectionState -> onNoInternetConnection ${activity.javaClass.simpleName}")
                }
                // Done once per activity through the flag: the LayoutTransition on the
                // parent is installed on the first connection event, so later visibility
                // changes animate.
                if (!activity.isInForeground) {
                    // The flag is set even when toolbarView is null, so a later event skips this
                    // block and never installs the transition.
                    activity.isInForeground = true
                    activity.toolbarView?.let { view ->
                        if (view.parent is ViewGroup) {
                            val viewGroup =
                                (view.parent as ViewGroup)
                            // Only the parent gets the transition, and the visibility change above
                            // ran before it existed, so that first change is not animated.
                            viewGroup.layoutTransition =
                                LayoutTransition()
                        }
                    }
                }
            }
            is MaintenanceEvent -> {
                val underMaintenance = event.connected
                // The log records whether the bar is missing, because the updates below skip a
                // null view.
                Timber.d("${activity.javaClass.simpleName} onMaintenanceEvent view is null: ${activity.bottomBarView == null}")
                // Despite the field name, a true value shows the bottom bar view and false
                // hides it.
                if (underMaintenance) {
                    activity.bottomBarView?.visibility = View.VISIBLE
                } else {
                    activity.bottomBarView?.visibility = View.GONE
                }
                // Likewise one-time setup of the bottom bar parent's LayoutTransition,
                // guarded by its own flag.
                if (!activity.isBackgrounded) {
                    // As with the toolbar, the flag is set even when bottomBarView is null, so
                    // that view never gets the transition from here.
                    activity.isBackgrounded = true
                    activity.bottomBarView?.let { view ->
                        if (view.parent is ViewGroup) {
                            val viewGroup =
                                (view.parent as ViewGroup)
                            viewGroup.layoutTransition =
                                LayoutTransition()
                        }
                    }
                }
            }
            is LoginEvent -> {
                val isLogout = event.isLogout
                // Sign-out from AppAuth runs for every login event; the snackbar is shown
                // only when isLogout is false.
                activity.loginHelper.signOutFromAppAuth(
                    activity,
                    LoginCallback(0),
                    activity.resultLauncher,
                )
                // A Logout arrives as LoginEvent(false): sign-out starts and the tableau_401
                // message shows. A SilentLogout, as LoginEvent(true), only signs out.
                if (!isLogout) {
                    val logoutMessage =
                        activity.resources.getString(R.string.tableau_401)
                    activity.showActivitySnackbar(logoutMessage).show()
                }
            }
            else -> when {
                event == NoneEvent -> {
                    // runOnUiThread runs the runnable at once on the main thread and posts it from
                    // any other thread.
                    activity.progressView?.let { view ->
                        activity.runOnUiThread(ViewVisibilityRunnable(view, 10))
                    }
                }
                event == ConnectedEvent -> {
                    activity.progressView?.let { view ->
                        activity.runOnUiThread(ViewVisibilityRunnable(view, 11))
                    }
                }
                // ShowSnackBar pairs a MessageContent with a MessageAction, and each part is
                // resolved below.
                event is ShowSnackBar -> {
                    // Both MessageContent subtypes are covered, so this when needs no else.
                    val message = when (val messageContent = event.message) {
                        is ResourceMessage -> activity.getString(messageContent.resId)
                        is TextMessage -> messageContent.text
                    }
                    // A ResourceMessage is resolved through activity resources, while a
                    // TextMessage uses its text directly; a null text throws here.
                    val snackbar = activity.showActivitySnackbar(message!!)
                    // Each action configures the snackbar differently: confirm adds a
                    // positive button before showing (it quits the app), dismiss adds a button that
                    // dismisses it, and ok just shows it.
                    when (event.action) {
                        ActionConfirm -> {
                            snackbar.setAction(R.string.UI_Button_Confirm, ExitAppClickListener(activity))
                            snackbar.show()
                        }
                        // setAction returns the snackbar, so show() chains on it; the lambda
                        // dismisses that same snackbar.
                        ActionDismiss -> snackbar.setAction(R.string.ok_label) { snackbar.dismiss() }.show()
                        // No button is added for ActionOk.
                        ActionOk -> snackbar.show()
                    }
                }
            }
        }
    }
}
