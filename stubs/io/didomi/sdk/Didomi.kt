// Stand-in for io.didomi.sdk.Didomi, the Didomi consent SDK's entry point (not served here). A plain
// stand-in with the members the app calls: it shows a plain consent notice (agree / disagree) or takes
// the app's own agreement to all, keeps the answer for real in SharedPreferences ("didomi_consent")
// and reads it back, and tells the registered listeners about the click, the consent change and the
// hidden notice. The vendors it knows are the ids under "app.vendors.include" of the optional local
// configuration assets/didomi_config.json (the SDK's local configuration file) and those already stored.
// initialize() needs no network: it reads the stored answer and then runs the onReady callbacks on
// the main thread; user status is to be collected while the notice was never answered.
package io.didomi.sdk

import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.events.NoticeClickAgreeEvent
import io.didomi.sdk.events.NoticeClickDisagreeEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.functionalinterfaces.DidomiEventListener
import io.didomi.sdk.models.CurrentUserStatus
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class Didomi private constructor() {

    private val listeners = CopyOnWriteArrayList<DidomiEventListener>()
    private var prefs: SharedPreferences? = null
    private var app: Context? = null
    private var configuredVendors: List<String> = emptyList()
    private val handler = Handler(Looper.getMainLooper())

    private val readyCallbacks = CopyOnWriteArrayList<DidomiCallable>()

    /** True once initialize() has run. */
    var isReady: Boolean = false
        private set

    /**
     * Starts the SDK with the app's parameters. The stand-in has no remote configuration to fetch:
     * it loads its local one and its stored answer, then runs the onReady callbacks on the main thread.
     */
    fun initialize(application: Application, parameters: DidomiInitializeParameters) {
        // The parameters go unread here, unlike the SDK, which needs the API key to start.
        setup(application)
        handler.post {
            // Only the onReady callbacks run: this stub sends listeners no ReadyEvent, unlike the
            // SDK.
            isReady = true
            readyCallbacks.forEach { it.call() }
            readyCallbacks.clear()
        }
    }

    /** Runs the callback once the SDK is ready: at once when it already is. */
    fun onReady(callback: DidomiCallable) {
        if (isReady) callback.call() else readyCallbacks.add(callback)
    }

    /** The stand-in never fails to start, so the callback is kept but never run. */
    fun onError(callback: DidomiCallable) {
    }

    /** Whether the notice has to be shown: as long as the user has never answered it. */
    fun shouldUserStatusBeCollected(): Boolean = prefs?.getBoolean(ANSWERED, false) != true

    /** The notice shown last, until it is answered. */
    var notice: AlertDialog? = null
        private set

    fun addEventListener(listener: DidomiEventListener) {
        listeners.add(listener)
    }

    fun removeEventListener(listener: DidomiEventListener) {
        listeners.remove(listener)
    }

    /** The consent status of every vendor the stand-in knows, read back from its preferences. */
    val currentUserStatus: CurrentUserStatus
        get() {
            val p = prefs ?: return CurrentUserStatus(emptyMap())
            val ids = LinkedHashSet(configuredVendors)
            p.all.keys.filter { it.startsWith(VENDOR) }.mapTo(ids) { it.removePrefix(VENDOR) }
            return CurrentUserStatus(ids.associateWith { CurrentUserStatus.VendorStatus(it, p.getBoolean(VENDOR + it, false)) })
        }

    /**
     * Shows the notice even when consent was already given. The answer comes later, from a click on
     * the notice, never inside this call.
     */
    fun forceShowNotice(activity: FragmentActivity) {
        setup(activity)
        // A two-button dialog replaces the SDK's notice, so only the show, agree, disagree and
        // hide notice events can fire here; the SDK's notice also opens more info and preferences
        // views.
        notice = AlertDialog.Builder(activity)
            .setTitle("Privacy")
            .setMessage("We and our partners use your data to measure and improve this app. Do you agree?")
            .setCancelable(false)
            .setPositiveButton("Agree") { _, _ -> answer(true) }
            .setNegativeButton("Disagree") { _, _ -> answer(false) }
            .show()
        handler.post { listeners.forEach { it.showNotice(ShowNoticeEvent()) } }
    }

    /**
     * The user agrees to every vendor without the notice (an app's own "accept all"): the answer is
     * kept and the listeners hear of the consent change. False while the SDK was never set up.
     */
    fun setUserAgreeToAll(): Boolean {
        val p = prefs ?: return false
        val edit = p.edit().putBoolean(ANSWERED, true)
        // Only vendor consents are stored, because this stub keeps no purposes; the SDK's
        // agree-to-all also enables every purpose.
        currentUserStatus.vendors.keys.forEach { edit.putBoolean(VENDOR + it, true) }
        edit.apply()
        handler.post { listeners.forEach { it.consentChanged(ConsentChangedEvent()) } }
        return true
    }

    private fun answer(agree: Boolean) {
        notice = null
        val p = prefs ?: return
        val edit = p.edit().putBoolean(ANSWERED, true)
        currentUserStatus.vendors.keys.forEach { edit.putBoolean(VENDOR + it, agree) }
        edit.apply()
        handler.post {
            listeners.forEach { if (agree) it.noticeClickAgree(NoticeClickAgreeEvent()) else it.noticeClickDisagree(NoticeClickDisagreeEvent()) }
            listeners.forEach { it.consentChanged(ConsentChangedEvent()) }
            listeners.forEach { it.hideNotice(HideNoticeEvent()) }
        }
    }

    private fun setup(context: Context) {
        // One SDK per process; a new application (each Robolectric test has its own) starts it afresh.
        val app = context.applicationContext
        if (prefs != null && app === this.app) return
        this.app = app
        isReady = false
        prefs = app.getSharedPreferences("didomi_consent", Context.MODE_PRIVATE)
        configuredVendors = try {
            val config = JSONObject(app.assets.open("didomi_config.json").bufferedReader().use { it.readText() })
            val include = config.getJSONObject("app").getJSONObject("vendors").getJSONArray("include")
            List(include.length()) { include.getString(it) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    companion object {
        private const val ANSWERED = "notice_answered"
        private const val VENDOR = "vendor:"
        private val instance = Didomi()

        @JvmStatic
        fun getInstance(): Didomi = instance
    }
}
