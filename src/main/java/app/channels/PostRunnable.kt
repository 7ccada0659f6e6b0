/*
 * Carries one deferred action as a case number plus a target and an argument. On run() it casts
 * both to the types that case expects and performs the action. Cases 0 to 28 each handle a fixed
 * pairing, such as swapping a surface, completing a task, finishing a widget's measurement or
 * installing a provider. Every other number, negatives included, falls through to the
 * provider-list branch. A mismatched target or argument shows up as a ClassCastException only when
 * run() executes, not at construction.
 */
package app.channels

import android.content.SharedPreferences
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.LongSparseArray
import android.view.Surface
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.p_2
import app.activity.BackInvokerDispatcher
import app.activity.BackInvokerOwner
import app.billing.BillingManager
import app.collections.CollectionUtils
import app.completion.CompletionSource
import app.push.Widget
import app.dispatch.TaskDispatcher
import app.dispatch2.DispatchRecord
import app.dispatch2.DispatchTask
import app.executor.ExecutorServiceAdapter
import app.fonts.FontStorage
import app.inject.LazyProvider
import app.inject.ProviderList
import app.inject.provider.Provider
import app.analytics.IolSession
import app.keys.KeyedSet
import app.hotdata.AppLifecycleTracker
import app.queue.QueueKey
import app.search.SearchFilterDialog
import app.search.SheetOffsetCallback
import app.session.DispatchSession
import app.tasks.CallableTask
import timber.log.Timber
import app.util.logDebug
import app.widget.SurfaceHolder
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLiveVideo
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import com.google.android.material.datepicker.v_2
import com.google.android.material.datepicker.z_2
import io.didomi.sdk.A9_2
import io.didomi.sdk.C8
import io.didomi.sdk.Didomi
import io.didomi.sdk.I8_2
import io.didomi.sdk.L2_2
import io.didomi.sdk.M6_2
import io.didomi.sdk.S7_2
import io.didomi.sdk.a1_2
import io.didomi.sdk.a_2
import io.didomi.sdk.d1_2
import io.didomi.sdk.e8_2
import io.didomi.sdk.events.Event
import io.didomi.sdk.h1_2
import io.didomi.sdk.j1_2
import io.didomi.sdk.k1_2
import io.didomi.sdk.models.InternalVendor
import io.didomi.sdk.u7_2
import io.didomi.sdk.v9_2
import io.didomi.sdk.x9_2
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList

class PostRunnable(
    private val caseId: Int,
    private val target: Any?,
    private val argument: Any?
) : Runnable {
    override fun run() {
        when (caseId) {
            0 -> {
                val session = this.target as DispatchSession
                val action = this.argument as DispatchTask
                // The empty synchronized block acquires and releases the task's monitor. This
                // makes the thread wait for any other holder of that lock and see the writes made
                // under it before the event is sent.
                synchronized(action) {}
                val record = session.record
                val collector = record.owner.collector
                // The collector's current queue entry must be a QueueKey, otherwise the cast
                // throws before any event is sent.
                val eventTime = collector.eventTimeFor(collector.queueState.current as QueueKey)
                collector.sendEvent(eventTime, 1020, TaskDispatcher(eventTime, action))
            }
            1 -> {
                val h = this.target as SurfaceHolder
                val surfaceTexture = this.argument as SurfaceTexture
                val oldSurfaceTexture = h.surfaceTexture
                val oldSurface = h.surface
                // The new Surface is built before the holder fields are overwritten, and the old
                // texture and surface are kept in locals so they can still be released below.
                val newSurface = Surface(surfaceTexture)
                h.surfaceTexture = surfaceTexture
                h.surface = newSurface
                // The CopyOnWriteArrayList iterator walks a snapshot, so records added or removed
                // while owners are being notified neither throw nor affect this pass.
                val iter = (h.records as CopyOnWriteArrayList<DispatchRecord>).iterator()
                while (iter.hasNext()) {
                    iter.next().owner.applySurface(newSurface)
                }
                // The old texture and surface are released only after every owner has been given
                // the new surface, so no owner is left pointing at a released one.
                oldSurfaceTexture?.release()
                oldSurface?.release()
            }
            2 -> {
                val loader = this.target as CallableTask
                val completion = this.argument as CompletionSource
                try {
                    // The callable's result, or any Exception it throws, completes the source.
                    // Errors are not caught and escape run().
                    completion.setResult(loader.call())
                } catch (e: Exception) {
                    completion.task.setException(e)
                }
            }
            3 -> {
                val watcher = this.target as v_2
                val formatString = this.argument as String
                val layout = watcher.a
                val dateFormat = watcher.c
                val context = layout.context
                val invalidFormat = context.getString(2131952506)
                // Spaces in the expected format and in the example date become non-breaking
                // spaces, so a line cannot wrap inside a format string.
                val useLine = String.format(context.getString(2131952508), formatString.replace(' ', '\u00a0'))
                val exampleFormat = context.getString(2131952507)
                val example = String.format(
                    exampleFormat,
                    dateFormat.format(Date(z_2.d().timeInMillis)).replace(' ', '\u00a0')
                )
                // The error text has three lines: the invalid-format message, the expected-format
                // line and the example line built from z_2.d().
                layout.error = invalidFormat + "\n" + useLine + "\n" + example
                watcher.a()
            }
            4 -> {
                (this.target as BackInvokerOwner).addObserverForBackInvoker(this.argument as BackInvokerDispatcher)
            }
            5 -> {
                CollectionUtils.fillFrom(this.target as KeyedSet, this.argument as LongSparseArray<*>)
            }
            // Cases 6 to 16 pass target and argument unchanged to static helpers. Only the casts
            // happen here.
            6 -> {
                A9_2.v(this.target as WebView, this.argument as String)
            }
            7 -> {
                C8.v(this.target as k1_2, this.argument as C8)
            }
            8 -> {
                Didomi.c(this.target as Didomi, this.argument as String)
            }
            9 -> {
                I8_2.b(this.target as TextView, this.argument as GradientDrawable)
            }
            10 -> {
                L2_2.c(this.target as L2_2, this.argument as Event)
            }
            11 -> {
                M6_2.u(this.target as a1_2, this.argument as M6_2)
            }
            12 -> {
                S7_2.w(this.target as View, this.argument as h1_2)
            }
            13 -> {
                e8_2.v(this.target as j1_2, this.argument as e8_2)
            }
            14 -> {
                u7_2.v(this.target as d1_2, this.argument as u7_2)
            }
            15 -> {
                v9_2.c(this.target as v9_2, this.argument as InternalVendor)
            }
            16 -> {
                x9_2.d(this.target as View, this.argument as a_2)
            }
            17 -> {
                val action_val = this.target as WidgetViewAction
                val widget_val = this.argument as Widget

                // Cases 17 to 21 share one sequence: apply the measured size, log it with the
                // widget name, and, when the dimensions preference is on, show the mask and write
                // the width and height into the title. The field read as the width differs per
                // widget class: initial, done or widthPx.
                action_val.applyMeasuredSize()
                Timber.d("WidgetViewAction (" + widget_val.name + ") -> onMeasure POST: w=" + action_val.initial + ", h=" + action_val.heightPx)
                if (action_val.preferencesHelper.showsWidgetDimensions()) {
                    val mask_val = action_val.findViewById<FrameLayout>(R.id.disabled_mask_view)
                    mask_val.visibility = View.VISIBLE
                    val text_val = action_val.findViewById<TextView>(R.id.widget_title)
                    text_val.text = action_val.context.getString(R.string.widget_dimensions, action_val.initial, action_val.heightPx)
                }
            }
            18 -> {
                val video_val = this.target as WidgetViewLiveVideo
                val widget_val = this.argument as Widget

                video_val.applyMeasuredSize()
                Timber.d("WidgetViewLiveVideo (" + widget_val.name + ") -> onMeasure POST: w=" + video_val.done + ", h=" + video_val.heightPx)
                if (video_val.preferencesHelper.showsWidgetDimensions()) {
                    // This widget reaches its mask and title through its view binding rather than
                    // findViewById.
                    video_val.binding.disabledMaskView.mask.visibility = View.VISIBLE
                    video_val.binding.disabledMaskView.widgetTitle.text = video_val.context.getString(R.string.widget_dimensions, video_val.done, video_val.heightPx)
                }
            }
            19 -> {
                val action_val = this.target as WidgetViewOfflineAction
                val widget_val = this.argument as Widget

                action_val.applyMeasuredSize()
                Timber.d("WidgetViewOfflineAction (" + widget_val.name + ") -> onMeasure POST: w=" + action_val.initial + ", h=" + action_val.heightPx)
                if (action_val.preferencesHelper.showsWidgetDimensions()) {
                    val mask_val = action_val.findViewById<FrameLayout>(R.id.disabled_mask_view)
                    mask_val.visibility = View.VISIBLE
                    val text_val = action_val.findViewById<TextView>(R.id.widget_title)
                    text_val.text = action_val.context.getString(R.string.widget_dimensions, action_val.initial, action_val.heightPx)
                }
            }
            20 -> {
                val podcast_val = this.target as WidgetViewPodcast
                val widget_val = this.argument as Widget

                podcast_val.applyMeasuredSize()
                Timber.d("WidgetViewPodcast (" + widget_val.name + ") -> onMeasure POST: w=" + podcast_val.widthPx + " h=" + podcast_val.heightPx)
                if (podcast_val.preferencesHelper.showsWidgetDimensions()) {
                    val mask_val = podcast_val.findViewById<FrameLayout>(R.id.disabled_mask_view)
                    mask_val.visibility = View.VISIBLE
                    val text_val = podcast_val.findViewById<TextView>(R.id.widget_title)
                    text_val.text = podcast_val.context.getString(R.string.widget_dimensions, podcast_val.widthPx, podcast_val.heightPx)
                }
            }
            21 -> {
                val myVideoCast = this.target as WidgetViewVideoCast
                val widget_val = this.argument as Widget

                myVideoCast.applyMeasuredSize()
                Timber.d("WidgetViewVideoCast (" + widget_val.name + ") -> onMeasure POST: w=" + myVideoCast.widthPx + ", h=" + myVideoCast.heightPx)
                if (myVideoCast.preferencesHelper.showsWidgetDimensions()) {
                    // Here the mask and title come from the binding's loading view, not from a
                    // view looked up by the disabled-mask id.
                    val mask_val = myVideoCast.binding.loadingView.mask
                    mask_val.visibility = View.VISIBLE
                    val text_val = myVideoCast.binding.loadingView.widgetTitle
                    text_val.text = myVideoCast.context.getString(R.string.widget_dimensions, myVideoCast.widthPx, myVideoCast.heightPx)
                }
            }
            22 -> {
                val adapter = target as ExecutorServiceAdapter
                val command = argument as Runnable

                // onTaskDone runs in finally, so the adapter is notified even when the command
                // throws. The exception still propagates out of run().
                try {
                    command.run()
                } finally {
                    adapter.onTaskDone()
                }
            }
            23 -> (target as FontStorage).applyTypeface(argument as Typeface)
            24 -> {
                val billinManager = target as BillingManager
                val value = argument as String

                // The toast is built with the billing manager's application context and shown for
                // Toast.LENGTH_LONG.
                Toast.makeText(billinManager.application, value, Toast.LENGTH_LONG).show()
            }
            25 -> (target as IolSession).applyTcfConsent(argument as SharedPreferences)
            26 -> (target as AppLifecycleTracker).lifecycleRegistry.e(argument as p_2)
            27 -> {
                val callback: SheetOffsetCallback = target as SheetOffsetCallback
                val parentView = (argument as SearchFilterDialog).binding.root.parent

                // The sheet callback is driven with a slide offset of 0 on the parent of the
                // dialog's root view.
                callback.onSlide(parentView as View, 0f)
            }
            28 -> {
                val callback = target as LazyProvider
                val provider = argument as Provider

                // A provider can be installed only once. Any delegate other than EMPTY_DELEGATE
                // means an earlier call already set one.
                if (callback.delegate !== LazyProvider.EMPTY_DELEGATE) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                // The waiting handler is taken and cleared, and the delegate is set, in a single
                // step under the lock. Later readers therefore see the provider instead of queuing
                // on the handler.
                val observers = synchronized(callback) {
                    callback.handler.also {
                        callback.handler = null
                        callback.delegate = provider
                    }
                }
                // The captured handler is notified after the lock is released, so its callbacks do
                // not run while this object's monitor is held.
                observers!!.handle(provider)
            }
            else -> {
                // Any case number not matched above lands here, including negative ones.
                val list = target as ProviderList
                val provider = argument as Provider
                synchronized(list)
                {
                    // Until resolved is set, providers wait in pending. Once it is set, each new
                    // provider is resolved immediately with get(), and its value is added while
                    // the lock is held.
                    if (list.resolved == null) {
                        list.pending.add(provider)
                    } else {
                        list.resolved!!.add(provider.get())
                    }
                }
            }
        }
    }
}
