/*
 * A single class handles many unrelated callbacks. runnableStatus is fixed at construction and
 * picks the behaviour, while extras holds the one collaborator that each branch casts to its
 * expected type. Constructors either take both values directly or derive them: a ContextObserver
 * gives status 3 with an array of attachables for attach and detach, and a ScreenDensity gives
 * status 21 with a configured FlingCalculator. Methods with a single meaning ignore
 * runnableStatus, and the others switch on it with a default branch for every unlisted value. Each
 * method casts extras without a check, so the type stored there must match the method that is
 * called.
 */
package search

import accessibility.AccessibilityCommand
import analytics.EventConnector
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import attach.ContextAttachable
import attach.ContextObserver
import attach.ObserverAttachable
import await.AwaitContinuation
import billing.Product
import billingparams.ProductQuery
import com.google.android.gms.internal.play_billing.r_2
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.behavior.SwipeDismissBehavior
import crashlog.CrashEventLogger
import emitters.ErrorEmitter
import eventlog.EventReceiver
import fling.FlingCalculator
import fling.ScrollFriction
import functions.Consumer
import functions.Mapper
import functions.Predicate
import http.Call
import http.Callback
import http.Converter
import http.HttpException
import http.Response
import httpclient.ResponseBody
import identifiers.MultiIdentifier
import identifiers.MultiIdentifierGenerator
import identity.IdentityResult
import identity.IdentitySource
import identity.Logs
import mainthread.MainScheduler
import pager.PagerAccessibility
import records.Record
import scheduling.TaskAction
import scheduling.TaskHandle
import sheet.InsetsCallback
import sheet.SheetDialog
import units.ScreenDensity
import viewcompat.InsetsListener
import viewcompat.WindowInsetsState
import java.util.AbstractCollection
import java.util.HashSet
import java.util.Objects
import java.util.Optional

class ClickHandler : ViewCallback, ContextAttachable, Callback, Converter, InsetsListener, Consumer, Predicate,
    AccessibilityCommand, Mapper, CrashEventLogger, EventReceiver {
    /**
     * This is a val, so the branch chosen in accept, apply, perform and onApplyWindowInsets stays
     * the same for the object's whole life.
     */
    val runnableStatus: Int
    /**
     * What this holds depends on runnableStatus and on the method that reads it. setProductList
     * replaces it with the product collection that build later checks.
     */
    var extras: Any? = null

    constructor(runnableStatus: Int) {
        this.runnableStatus = runnableStatus
    }

    constructor(runnableStatus: Int, extras: Any?) {
        this.runnableStatus = runnableStatus
        this.extras = extras
    }

    constructor(observer: ContextObserver) {
        runnableStatus = 3
        extras = arrayOf<ContextAttachable>(ObserverAttachable(observer))
    }

    constructor(density: ScreenDensity) {
        runnableStatus = 21
        val friction = ScrollFriction.value
        val calculator = FlingCalculator(0)
        calculator.friction = friction
        val scale = density.scale()
        // The coefficient grows linearly with scale(). For example, a scale of 2 gives twice the
        // value that a scale of 1 gives.
        calculator.physicalCoefficient = scale * 386.0878f * 160.0f * 0.84f
        extras = calculator
    }

    override fun attach(context: Context) {
        // This expects the array built by the ContextObserver constructor. Attachables are
        // notified in array order, and detach walks the same order.
        val attachables = extras as Array<ContextAttachable>
        for (attachable in attachables) {
            attachable.attach(context)
        }
    }

    override fun accept(o: Any?) {
        when (runnableStatus) {
            9 -> {
                val e = o as Throwable
                (extras as ErrorEmitter).onError(e)
            }

            14 -> {
                val identifier = o as MultiIdentifier
                Logs.tagged((extras as MultiIdentifierGenerator).logTag)
                    .log("Generated MultiIdentifier: %s", identifier)
            }

            else -> {
                // The default branch ignores the argument and schedules the stored TaskHandle,
                // wrapped in a TaskAction, on the main scheduler. A missing scheduler instance
                // throws instead of silently dropping the task.
                val scheduler = MainScheduler.instance
                if (scheduler == null) {
                    throw NullPointerException("scheduler == null")
                }
                val task = extras as TaskHandle
                scheduler.schedule(TaskAction(task, 1))
            }
        }
    }

    override fun apply(o: Any?): Any? {
        when (runnableStatus) {
            // Status 15 ignores the input and always returns the stored IdentityResult.
            15 -> return extras as IdentityResult
            else -> {
                // Every other status pairs the incoming Record with the stored IdentitySource.
                val record = o as Record
                val source = extras as IdentitySource
                return Pair(record, source)
            }
        }
    }

    fun build(): ProductQuery {
        // build only succeeds after setProductList has stored the product collection; if extras is
        // still null, it throws.
        if ((extras as r_2?) == null) {
            throw IllegalArgumentException("Product list must be set to a non empty list.")
        }
        return ProductQuery(this)
    }

    fun setProductList(list: List<*>?) {
        if (list == null || list.isEmpty()) {
            throw IllegalArgumentException("Product list cannot be empty.")
        }
        // Distinct product types are collected while play_pass_subs is skipped, so that type may
        // be mixed with any one other type. For example, types A, A and play_pass_subs pass, but A
        // and B throw.
        val productTypes = HashSet<Any?>()
        for (product in list as List<Product>) {
            if ("play_pass_subs" != product.productType) {
                productTypes.add(product.productType)
            }
        }
        if (productTypes.size > 1) {
            throw IllegalArgumentException("All products should be of the same product type.")
        }
        extras = r_2.s(list as AbstractCollection<*>)
    }

    override fun detach(context: Context) {
        val attachables = extras as Array<ContextAttachable>
        for (attachable in attachables) {
            attachable.detach(context)
        }
    }

    override fun perform(view: View): Boolean {
        var handled = true
        when (runnableStatus) {
            10 -> {
                val pager = view as ViewPager2
                val accessibility = extras as PagerAccessibility
                // The target index is one before the current item, so 3 becomes 2. It is passed to
                // host.d only when host.r is true, and the action reports true either way.
                val item = pager.currentItem - 1
                val host = accessibility.host as ViewPager2
                if (host.r) {
                    host.d(item, true)
                }
                return true
            }

            else -> {
                val behavior = extras as SwipeDismissBehavior<View>
                // When behavior.w(view) is false, the view is not touched and false is returned.
                val canDismiss = behavior.w(view)
                var rtl = 0
                if (canDismiss) {
                    // A layoutDirection of 1 is View.LAYOUT_DIRECTION_RTL.
                    if (view.layoutDirection == 1) {
                        rtl = 1
                    }
                    val direction = behavior.e
                    // The view is shifted by one full width. The shift is negative when behavior.e
                    // is 0 in RTL or 1 in LTR, and positive otherwise; for example, e=1 in LTR
                    // with width 200 gives -200.
                    view.offsetLeftAndRight(
                        if (direction == 0 && rtl != 0 || direction == 1 && rtl == 0) -view.width
                        else view.width
                    )
                    // After the view is made transparent, the listener held in behavior.b, if
                    // there is one, receives onDismiss.
                    view.alpha = 0.0f
                    val listener = behavior.b
                    if (listener != null) {
                        listener.onDismiss(view)
                    }
                } else {
                    handled = false
                }
                return handled
            }
        }
    }

    override fun convert(o: Any?): Any? {
        // The delegate's result is wrapped in Optional, so a null conversion comes back as
        // Optional.empty instead of null.
        val body = o as ResponseBody
        return Optional.ofNullable((extras as Converter).convert(body))
    }

    override fun onFailure(call: Call, e: Throwable) {
        (extras as AwaitContinuation<Any?>).resumeWith(Result.failure(e))
    }

    override fun onResponse(call: Call, response: Response) {
        // Unlike ContinuationCallback mode 1, a successful response here resumes with its body
        // even when that body is null.
        val continuation = extras as AwaitContinuation<Any?>
        if (response.raw.isSuccessful()) {
            continuation.resumeWith(Result.success(response.body))
            return
        }
        continuation.resumeWith(Result.failure(HttpException(response)))
    }

    override fun logEvent(bundle: Bundle) {
        (extras as EventConnector).logEvent("clx", "_ae", bundle)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsState): WindowInsetsState {
        when (runnableStatus) {
            7 -> {
                val layout = extras as CollapsingToolbarLayout
                // The stored value is the incoming insets when the layout fits system windows, and
                // null otherwise. requestLayout runs only when that value differs from layout.A,
                // so repeated identical insets do not trigger a relayout.
                val applied: WindowInsetsState?
                if (layout.fitsSystemWindows) {
                    applied = insets
                } else {
                    applied = null
                }
                if (!Objects.equals(layout.A, applied)) {
                    layout.A = applied
                    layout.requestLayout()
                }
                // The insets are returned with system insets consumed, rather than as received.
                return insets.impl.consumeSystemInsets()
            }

            else -> {
                val dialog = extras as SheetDialog
                // Any earlier InsetsCallback is removed first, so the behavior holds at most one
                // from this dialog. The new callback is built from the current insets and attached
                // to the window before it is registered.
                val callback = dialog.insetsCallback
                if (callback != null) {
                    dialog.behavior.callbacks.remove(callback)
                }
                val created = InsetsCallback(dialog.sheet, insets)
                dialog.insetsCallback = created
                created.attachWindow(dialog.window)
                dialog.behavior.addCallback(created)
                return insets
            }
        }
    }

    override fun test(o: Any?): Boolean {
        // The input must be a Pair. A null first element passes without calling the stored
        // function; otherwise the function decides, so (null, x) always gives true.
        val (first, second) = o as Pair<*, *>
        if (first != null) {
            return (extras as Function2<Any?, Any?, Boolean>).invoke(first, second)
        }
        return true
    }
}
