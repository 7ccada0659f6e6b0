/*
 * Runs one deferred job picked by the integer kind fixed at construction, casting the three
 * payload fields in run() to the types that kind expects. Kind 0 hands text to a TtsEngine. Kind 2
 * sets or clears the app's notification delegate and then completes a TaskCompletion. Any other
 * kind prepares a widget's web view. The secondary constructors fix the kind together with its
 * payload order, and nothing happens until run() is called.
 */
package app.audio.playback

import android.app.NotificationManager
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.os.Binder
import androidx.fragment.app.n0_2
import androidx.fragment.app.y0_2
import app.collection.NameMap
import app.ipc.AppLogger
import app.push.Widget
import app.preferences.PreferencesProvider
import app.tasks.TaskCompletion
import app.util.logDebug
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView

/**
 * Runnable whose work is selected by [kind]; [target], [argument] and [flag]
 * carry the values that work needs.
 */
class DeferredAction : Runnable {
    val kind: Int
    val target: Any?
    val argument: Any?
    val flag: Boolean

    constructor(kind: Int, target: Any?, argument: Any?, flag: Boolean) {
        this.kind = kind
        this.target = target
        this.argument = argument
        this.flag = flag
    }

    /**
     * Speech form: kind 0, with the engine as target, the text as argument and autoStart as flag,
     * the order in which run() casts them.
     */
    constructor(ttsEngine: TtsEngine, text: String, autoStart: Boolean) : this(
        0, ttsEngine, text, autoStart
    )

    constructor(fragment: y0_2, oldFragment: y0_2, disable: Boolean, sharedElements: NameMap?) : this(
        1, fragment, oldFragment, disable
    )

    /**
     * A payload whose type does not match its kind fails with a ClassCastException at the first
     * cast of that branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val engine = target as TtsEngine
                val text = argument as String
                val autoStart = flag
                engine.speakText(text, autoStart)
            }
            1 -> {
                val fragment = target as y0_2
                val oldFragment = argument as y0_2
                val disable = flag
                val fragment1 = fragment.c
                val oldFragment1 = oldFragment.c
                val platformImpl = n0_2.a
                if (disable) {
                    oldFragment1.getEnterTransitionCallback()
                } else {
                    fragment1.getEnterTransitionCallback()
                }
            }
            2 -> {
                val context = target as Context
                val tcs = argument as TaskCompletion
                val enable = flag
                try {
                    // Binder.getCallingUid gives the uid behind the current binder transaction, or
                    // this process's own uid outside one. Only a caller with the app's uid changes
                    // anything; any other caller is logged and left without effect.
                    val caller = Binder.getCallingUid()
                    val selfUid = context.getApplicationInfo().uid
                    if (caller != selfUid) {
                        Log.e(
                            "FirebaseMessaging",
                            "error configuring notification delegate for package " + context.getPackageName()
                        )
                    } else {
                        val prefs = PreferencesProvider.getPreferences(context)
                        val editor = prefs.edit()
                        // The initialized marker is written before the delegate changes, so it is
                        // stored even if a NotificationManager call throws afterwards.
                        editor.putBoolean("proxy_notification_initialized", true)
                        editor.apply()
                        val nm = context.getSystemService(NotificationManager::class.java)
                        // Enabling sets the delegate package. Disabling clears the delegate only
                        // when it is currently that same package, so a delegate held by any other
                        // package is left as it is.
                        if (enable) {
                            val delegate = "com.google.android.gms"
                            nm.setNotificationDelegate(delegate)
                        } else {
                            val delegate = "com.google.android.gms"
                            if (delegate == nm.getNotificationDelegate()) {
                                nm.setNotificationDelegate(null)
                            }
                        }
                    }
                } finally {
                    // In finally, so anyone waiting on the task is released even when a preference
                    // or NotificationManager call throws; the exception still propagates after the
                    // result is set.
                    tcs.setResult(null)
                }
            }
            else -> {
                // Every kind other than 0, 1 and 2 ends up here, for example 3.
                val view = target as WidgetViewWebView
                val widget = argument as Widget
                val refresh = flag
                val adapter = view.dashboardWebViewClient
                val webView = view.webView
                // The client gets the view's web view before any content load is started.
                adapter.webView = webView
                // ARGB 0 is fully transparent, so whatever lies behind the web view shows through.
                webView.setBackgroundColor(0)
                // The refresh flag only decides whether content is reloaded; onLoadStarted and the
                // size log run either way.
                if (refresh) {
                    adapter.loadWidgetContent()
                }
                view.onLoadStarted()
                val logger = AppLogger.tree
                logger.logDebug(
                    "WidgetViewWebView (" + widget.id + ") -> onMeasure POST: w=" + view.widgetWidth + ", h=" + view.widgetHeight
                )
                val appFlags = APAWlApp.flags
                val isDeveloper = view.preferencesHelper.isDeveloperMode()
                // In developer mode an overlay shows the measured size as width x height, e.g.
                // "320x200".
                if (isDeveloper) {
                    val debugInfo = view.findViewById<FrameLayout>(R.id.widgetDebugInfo)
                    debugInfo.visibility = View.VISIBLE
                    val debugSize = view.findViewById<TextView>(R.id.widgetDebugSize)
                    debugSize.setText(
                        view.widgetWidth.toString() + "x" + view.widgetHeight
                    )
                }
            }
        }
    }
}
