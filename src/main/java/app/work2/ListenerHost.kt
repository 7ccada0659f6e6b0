/*
 * Two untyped slots, primary and secondary, whose meaning depends on which method is called. The
 * roles are work-spec bookkeeping on a TokenMap guarded by a lock, stopping work on a task
 * executor, splash theming and pre-draw hookup, observer forwarding with a replayed initial value,
 * analytics message routing, typeface result dispatch, and building a combined observable. Every
 * method casts the slots to the types it expects, so the object must be constructed with matching
 * values, or a ClassCastException or NullPointerException follows.
 */
package app.work2

import android.content.res.Resources
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import app.analytics.AnalyticsEventReceiver
import app.binding.ConfigBinder
import app.disposables.Disposable
import app.dispatch5.ConfigHolder
import app.exitanimation.ExitListener
import app.fontcallbacks.TypefaceRunnable
import app.fontfailure.FailureRunnable
import app.fonts.CallbackExecutor
import app.functions.ResultCombiner
import app.holders.ValueHolder
import app.measurement.ConfigLoader
import app.observers.TaskWrapper
import app.operators.CombinedObservable
import app.predraw.ContentPreDrawListener
import app.reactive.ObservableSource
import app.reactive.Observer
import app.reactive.functions.Function
import search.ClickHandler
import app.splash.SplashListener
import app.taskexecutor.TaskExecutor
import app.tokens.TokenMap
import app.typeface.TypefaceResult
import app.workmodel.WorkGenerationalId
import app.workutils.StopWorkRunnable
import at.apa.pdfwlclient.ui.splash.SplashActivity
import java.util.Locale

open class ListenerHost : Observer, Function {
    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    /**
     * General form: callers decide what each slot means for the methods they will call.
     */
    constructor(primary: Any?, secondary: Any?) {
        this.primary = primary
        this.secondary = secondary
    }

    constructor(processor: Processor, workTaskExecutor: TaskExecutor) {
        primary = processor
        secondary = workTaskExecutor
    }

    /**
     * Splash form: secondary starts as a new SplashListener until attachPreDrawListener replaces
     * it.
     */
    constructor(activity: SplashActivity) {
        primary = activity
        secondary = SplashListener(25)
    }

    /**
     * Leaves both slots null, so every method fails until fields are assigned.
     */
    constructor()

    fun containsWorkSpec(id: WorkGenerationalId): Boolean {
        // The lock is secondary and the map is primary; getWorkSpecById and removeWorkSpec use the
        // same pairing, so their map access is serialized.
        synchronized(secondary!!) { return (primary as TokenMap).map.containsKey(id) }
    }

    override fun apply(value: Any?): Any? {
        // The flag itself is unused, but a non-Boolean value throws here.
        value as Boolean
        val processor = primary as de.daltalix.lib.iomb.measurements.iomb.processor.b_2
        val loader: ConfigLoader = processor.e
        val config = secondary as de.daltalix.lib.iomb.measurements.iomb.config.a_2
        val configSource = loader.load(config)
        val dispatcher = processor.d
        val binder = ConfigBinder(5, config, dispatcher)
        val wrapper = TaskWrapper(2, binder)
        val combiner = ResultCombiner(23)
        val sources = arrayOf<ObservableSource>(configSource, wrapper)
        // Combines the loaded config source with the wrapped binder through the combiner into one
        // observable of two sources.
        return CombinedObservable(2, sources, combiner)
    }

    /**
     * Resolves theme attributes into one reused TypedValue, then lets applyPostSplashTheme switch
     * the activity theme.
     */
    fun applySplashTheme() {
        val value = TypedValue()
        val theme = (primary as SplashActivity).theme
        theme.resolveAttribute(2130970064, value, true)
        if (theme.resolveAttribute(2130970062, value, true)) {
            theme.getDrawable(value.resourceId)
        }
        theme.resolveAttribute(2130969743, value, true)
        applyPostSplashTheme(theme, value)
    }

    override fun onSubscribe(disposable: Disposable) {
        (primary as Observer).onSubscribe(disposable)
        // Replays the cached value right after subscription, but only if one exists and the
        // subscriber has not already disposed.
        val value = (secondary as ValueHolder).value
        if (value != null && !disposable.isDisposed()) {
            (primary as Observer).onNext(value)
        }
    }

    override fun onComplete() {
        (primary as Observer).onComplete()
    }

    /**
     * Messages without a name are ignored after logging.
     */
    fun onMessageReceived(id: Int, extras: Bundle) {
        val locale = Locale.US
        val message = "Analytics listener received message. ID: " + id + ", Extras: " + extras
        // Level 2 is Log.VERBOSE, so the message is logged only when verbose logging is enabled
        // for that tag.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", message, null)
        }
        val name = extras.getString("name")
        if (name != null) {
            var params = extras.getBundle("params")
            // Missing params are treated as an empty bundle, which therefore routes to secondary.
            if (params == null) {
                params = Bundle()
            }
            // Only events whose params carry "_o" equal to "clx" go to primary; all others go to
            // secondary.
            val receiver: AnalyticsEventReceiver? = if ("clx" == params.getString("_o")) {
                primary as ConfigHolder?
            } else {
                secondary as CallbackTarget?
            }
            receiver?.onEvent(name, params)
        }
    }

    fun onTypefaceResult(result: TypefaceResult) {
        val executor = secondary as CallbackExecutor
        val handler = primary as ClickHandler
        val status = result.result
        // Status 0 is the success case and carries the typeface; any other status is passed on to
        // the failure runnable.
        if (status == 0) {
            val typeface = result.typeface
            executor.execute(TypefaceRunnable(15, handler, typeface, false))
            return
        }
        executor.execute(FailureRunnable(status, 6, handler))
    }

    fun getWorkSpecById(id: WorkGenerationalId): WorkIdHolder? {
        synchronized(secondary!!) { return (primary as TokenMap).tokenFor(id) }
    }

    /**
     * Stores the exit listener before registering, replacing whatever secondary held, and gives
     * the pre-draw listener this host and the content view.
     */
    fun attachPreDrawListener(listener: ExitListener) {
        this.secondary = listener
        val view = (primary as SplashActivity).findViewById<View>(android.R.id.content)
        view.viewTreeObserver.addOnPreDrawListener(ContentPreDrawListener(this, view, 0))
    }

    fun applyPostSplashTheme(theme: Resources.Theme, value: TypedValue) {
        if (theme.resolveAttribute(2130969603, value, true)) {
            val resourceId = value.resourceId
            // A resource id of 0 means the attribute resolved to no resource, so the theme is left
            // unchanged.
            if (resourceId != 0) {
                (primary as SplashActivity).setTheme(resourceId)
            }
        }
    }

    /**
     * Runs asynchronously on the task executor's executor, so this returns before the work has
     * actually stopped.
     */
    fun stopWork(workSpecId: WorkIdHolder, stopReason: Int) {
        val taskExecutor = secondary as TaskExecutor
        val runnable = StopWorkRunnable(primary as Processor, workSpecId, false, stopReason)
        taskExecutor.executor.execute(runnable)
    }

    fun removeWorkSpec(id: WorkGenerationalId): WorkIdHolder? {
        synchronized(secondary!!) {
            val workSpec = (primary as TokenMap).remove(id)
            return workSpec
        }
    }

    /**
     * onNext, onError and onComplete pass straight through to the observer in primary.
     */
    override fun onNext(value: Any?) {
        (primary as Observer).onNext(value)
    }

    override fun onError(e: Throwable) {
        (primary as Observer).onError(e)
    }
}
