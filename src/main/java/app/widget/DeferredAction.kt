/*
 * Runs one deferred action, chosen by an integer kind, against an untyped payload that is cast to
 * the type that kind expects, so a payload of the wrong type throws ClassCastException. Most kinds
 * hand straight off to a method on the payload. A few do the work inline: releasing a surface,
 * widening a touch target, saving a queue to preferences, finishing a slow messaging task,
 * reconciling content-capture nodes and cycling a pager. Any unmatched kind, including a negative
 * one, treats the payload as a CarouselLayoutManager. Kinds 0, 6 and 25 null their references, so
 * running them again does little.
 */
package app.widget

import binding.ActivityBinding
import app.billing.BillingManager
import app.dashboard.LatestIssuesWidgetBase
import app.issue.IssueBottomSheetFragment
import app.livecontent.LiveContentWebViewFragment
import app.sylanex.ShelfCache
import androidx.lifecycle.L_2
import androidx.lifecycle.p_2
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.timepicker.e_2
import com.usercentrics.sdk.ui.components.UCImageView
import messaging.ServiceTask
import deferred.ListHelper
import deferred.PendingRunnable
import jobs.EventJob
import capture.ChangeChecker
import capture.ChangeEvent
import capture.EventType
import io.didomi.sdk.A4_2
import io.didomi.sdk.P
import io.didomi.sdk.T5_2
import io.didomi.sdk.V8_2
import io.didomi.sdk.h5_2
import io.didomi.sdk.l1_2
import io.didomi.sdk.notice.ctv.a_2
import io.didomi.sdk.preferences.ctv.TVPreferencesDialogActivity
import log.AppLogger
import logging.LogHelper
import android.content.SharedPreferences
import android.graphics.Rect
import android.os.Trace
import android.util.Log
import android.util.TypedValue
import android.view.TouchDelegate
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import java.util.ArrayDeque

/*
 * Runnable that performs one of several deferred actions on its payload, chosen by kind.
 */
class DeferredAction(val kind: Int, val payload: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // Tells the listeners that the surface is gone, then releases the surface and its texture.
            0 -> {
                val c = payload as SurfaceHolder
                val s = c.surface
                // Listeners hear about the loss only when a surface existed, so a second run after
                // the fields were nulled notifies nobody.
                if (s != null) {
                    for (l in c.listeners) l.owner.setSurface(null)
                }
                // The safe calls make the releases skip fields that are already null, and clearing
                // both fields afterwards stops a later run from releasing them twice.
                c.surfaceTexture?.release()
                s?.release()
                c.surfaceTexture = null
                c.surface = null
            }
            // Grows the view's touch area to at least 48dp and installs it on the parent.
            1 -> {
                val v = payload as UCImageView
                val bounds = Rect()
                v.getHitRect(bounds)
                // Converts 48dp to pixels for this display. At density 2, minDim is 96px.
                val minDim = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, v.context.resources.displayMetrics)
                val h = (bounds.bottom - bounds.top).toFloat()
                if (minDim > h) {
                    // The +1 makes up for truncation. With minDim 96 and a 40px height, half = (56
                    // / 2).toInt() + 1 = 29, so the box grows to 98px. A side that is already 48dp
                    // or more stays as it is.
                    val half = ((minDim - h) / 2).toInt() + 1
                    bounds.top -= half
                    bounds.bottom += half
                }
                val w = (bounds.right - bounds.left).toFloat()
                if (minDim > w) {
                    val half = ((minDim - w) / 2).toInt() + 1
                    bounds.left -= half
                    bounds.right += half
                }
                (v.parent as? View)?.touchDelegate = TouchDelegate(bounds, v)
            }
            // Dispatches ON_PAUSE and ON_STOP once the respective counters are zero.
            2 -> {
                val l = payload as L_2
                val r = l.f
                if (l.b == 0) { l.c = true; r.e(p_2.ON_PAUSE) }
                if (l.a == 0 && l.c) { r.e(p_2.ON_STOP); l.d = true }
            }
            // Writes the queued items, each followed by the separator, to shared preferences.
            3 -> {
                val s = payload as ActivityBinding
                val deq = s.pending as ArrayDeque<String>
                // Locks the deque itself, so writers that lock the same deque cannot change it
                // while it is being read.
                synchronized(deq) {
                    val editor = (s.prefs as SharedPreferences).edit()
                    val key = s.key as String
                    val builder = StringBuilder()
                    // A separator follows every item, including the last one, so ["a", "b"] with
                    // "," is stored as "a,b,". An empty deque stores an empty string.
                    for (item in deq) {
                        builder.append(item)
                        builder.append(s.separator as String)
                    }
                    // commit() writes synchronously on the calling thread and replaces any earlier
                    // value under the key.
                    editor.putString(key, builder.toString()).commit()
                }
            }
            // Gives up on an intent whose processing took too long.
            4 -> {
                val s = payload as ServiceTask
                Log.w("FirebaseMessaging", "Service took too long to process intent: " + s.intent.action + " finishing.")
                // Completing the task with a null result releases whatever waits on it, even
                // though the intent was not fully handled.
                s.completer.setResult(null)
            }
            5 -> (payload as e_2).i()
            // Runs the stored runnable once and clears it.
            6 -> {
                val ref = payload as PendingRunnable
                val d = ref.runnable
                if (d != null) {
                    // The reference is cleared only after run() returns, so if the runnable
                    // throws, it stays stored.
                    d.run()
                    ref.runnable = null
                }
            }
            7 -> ListHelper.runPending(payload as ListHelper)
            // The !! throws if the fragment's binding is already null when this runs.
            8 -> ((payload as IssueBottomSheetFragment).binding!!.button as Button).isEnabled = true
            9 -> (payload as MainActivity).setContentInset(false)
            // Reports nodes that have disappeared and sends appear events for the current semantics tree.
            10 -> {
                val s = payload as ChangeChecker
                // Does nothing unless changes are pending. Otherwise it brackets the pass in a
                // trace section that the outer finally always closes.
                if (s.hasPendingChanges()) {
                    Trace.beginSection("ContentCapture:changeChecker")
                    try {
                        s.view.updateLayout(true)
                        val keepValues = s.keyMap
                        val elements = keepValues.elements
                        val metadata = keepValues.metadata
                        // metadata holds one Long per group of eight slots, and its final entry is
                        // not scanned, so lastIndex is the last group that is read.
                        val lastIndex = metadata.size - 2
                        if (lastIndex >= 0) {
                            var i = 0
                            while (true) {
                                var slot = metadata[i]
                                // Skip groups in which no slot is in use.
                                if (((slot.inv() shl 7) and slot and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                    // Every group before lastIndex checks 8 slots. For i ==
                                    // lastIndex, (0).inv() ushr 31 is 1, so only 7 are checked,
                                    // and the break below then ends the scan.
                                    val count = 8 - ((i - lastIndex).inv() ushr 31)
                                    for (j in 0 until count) {
                                        // The low byte belongs to slot j, and a value below 128
                                        // marks that slot as in use. Shifting by 8 afterwards
                                        // moves the next slot's byte into place.
                                        if ((slot and 0xffL) < 128L) {
                                            // Slot j of group i sits at i * 8 + j in elements.
                                            val k = elements[(i shl 3) + j]
                                            // A stored key that is absent from the current
                                            // semantics nodes queues a disappear event stamped
                                            // with eventTimestamp and posts to eventChannel once
                                            // per missing key.
                                            if (!s.currentSemanticsNodes().contains(k)) {
                                                s.pendingEvents.add(ChangeEvent(k, s.eventTimestamp, EventType.VIEW_DISAPPEAR, null))
                                                s.eventChannel.post(Unit)
                                            }
                                        }
                                        slot = slot shr 8
                                    }
                                    if (count != 8) break
                                }
                                if (i == lastIndex) break
                                i++
                            }
                        }
                        Trace.beginSection("ContentCapture:sendAppearEvents")
                        try {
                            s.sendAppearEvents(s.view.semanticsOwner.root(), s.rootSnapshot)
                        } finally {
                            Trace.endSection()
                        }
                        // Runs after the disappear and appear events are sent, and clears
                        // changeCheckScheduled only once the whole pass has finished.
                        s.syncNodes(s.currentSemanticsNodes())
                        s.refreshNodeCopies()
                        s.changeCheckScheduled = false
                    } finally {
                        Trace.endSection()
                    }
                }
            }
            11 -> A4_2.w(payload as A4_2)
            12 -> P.j(payload as P)
            13 -> T5_2.v(payload as T5_2)
            14 -> V8_2.w(payload as l1_2)
            15 -> h5_2.x(payload as h5_2)
            16 -> a_2.A(payload as Button)
            17 -> TVPreferencesDialogActivity.f0(payload as TVPreferencesDialogActivity)
            // Advances the pager by one page, going back to the first page after the last one.
            18 -> {
                val pager = (payload as AutoScrollViewPager2).pager
                val adapter = pager.adapter
                // A null adapter passes this check, but both branches then do nothing, since
                // itemCount counts as 0 and currentItem cannot equal -1 or be below 0.
                if (adapter != null && adapter.itemCount == 0) return
                // With 3 items, page 2 wraps to 0 and page 1 moves to 2.
                val atLast = pager.currentItem == (pager.adapter?.itemCount ?: 0) - 1
                if (atLast) pager.setCurrentItem(0) else {
                    val current = pager.currentItem
                    val itemCount = pager.adapter?.itemCount ?: 0
                    if (current < itemCount) {
                        pager.setCurrentItem(pager.currentItem + 1)
                        // Sets the page it just moved to a second time, right after the first
                        // call.
                        pager.setCurrentItem(pager.currentItem)
                    }
                }
            }
            19 -> {
                val w = payload as LatestIssuesWidgetBase
                // Handing off to the static helper keeps the posted work with the widget class.
                LatestIssuesWidgetBase.handlePosted(w)
            }
            // Logs the measured size and, in debug mode, shows it in the error view.
            20 -> {
                val w: WidgetViewRssFeed = payload as WidgetViewRssFeed
                w.refreshSize()
                // Logs the size after refreshSize(), so the values are the ones just refreshed.
                LogHelper.debug(AppLogger.instance, "onMeasure POST WidgetViewRssFeed(${w.widget.id}): w=${w.widgetWidth}, h=${w.widgetHeight}")
                if (w.preferencesHelper.isDebugMode()) {
                    w.findViewById<FrameLayout>(R.id.containerErrorView).visibility = View.VISIBLE
                    // In debug mode the error view shows the measured width and height through the
                    // loading-error string, and it is made visible even when no error happened.
                    w.findViewById<TextView>(R.id.txtErrorText).text = w.context.getString(
                        R.string.widget_top_article_loading_error,
                        w.widgetWidth,
                        w.widgetHeight
                    )
                }
            }
            21 -> {
                val w = payload as WidgetViewTopArticle
                // Updates the size before scheduling the top-articles load with true.
                w.updateSize()
                w.scheduleTopArticlesLoad(true)
            }
            22 -> (payload as LiveContentWebViewFragment).onLoadStarted()
            23 -> {
                val m = payload as BillingManager
                // The manager passes itself as the listener for the connection it starts.
                m.billingClient.startConnection(m)
            }
            // A null payload makes this a no-op, and a present job is cancelled with a null cause.
            24 -> (payload as EventJob?)?.cancel(null)
            // Dismisses the popup if it is showing and drops the reference.
            25 -> {
                val c = payload as ShelfCache
                val p = c.popup
                if (p != null) if (p.isShowing) p.dismiss()
                // Cleared whether or not the popup was showing, so a hidden popup is dropped
                // without being dismissed.
                c.popup = null
            }
            else -> (payload as CarouselLayoutManager).requestLayout()
        }
    }
}
