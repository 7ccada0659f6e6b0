/*
 * Holds two untyped slots, first and second, whose contents are chosen by the kind code set at
 * construction. This lets one class act as a stream observer, a linked queue on atomic references,
 * HTTP callback and adapter glue, a billing reconnect listener, a billing event logger and a
 * holder for measurement events and dropped-event counts. Methods that read the slots cast them to
 * the types they expect, so calling a method on a holder built for another kind fails with a
 * ClassCastException. Companion functions read the archived event file and the stats file from the
 * app's daltalix directory and check each with ConfigUtils.checkCrc before parsing. loadIolStats
 * returns the kind 8 holder whose addDroppedEvents writes that same stats file back.
 */
package app.storage

import callbacks.CallbackRunnable

import lists.EmptyList

import app.core.DelegatingCallback

import app.dispatch3.DispatchTask

import http.HttpCallback
import http.HttpResponse
import http.HttpResponseBody

import httpcalls.HttpCall

import jsonformat.JsonFormat

import android.content.Context
import android.graphics.Rect
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.widget.FrameLayout

import androidx.cardview.widget.CardView
import androidx.fragment.app.C_2

import com.google.android.gms.internal.play_billing.C1_2
import com.google.android.gms.internal.play_billing.D1_2
import com.google.android.gms.internal.play_billing.J1_2
import com.google.android.gms.internal.play_billing.h1_2
import com.google.android.gms.internal.play_billing.i1_2
import com.google.android.gms.internal.play_billing.k1_2
import com.google.android.gms.internal.play_billing.n1_2
import com.google.android.gms.internal.play_billing.q1_2
import com.google.android.gms.internal.play_billing.r1_2
import com.google.android.gms.internal.play_billing.r_2
import com.google.android.gms.internal.play_billing.u1
import com.google.android.gms.internal.play_billing.u_2
import com.google.android.gms.internal.play_billing.v_2
import com.google.android.gms.internal.play_billing.x1_2
import com.google.android.gms.internal.play_billing.y1_2
import com.google.android.gms.internal.play_billing.z1_2

import de.daltalix.lib.iomb.measurements.common.processor.StandardProcessedEvent

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.IOException
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Objects
import java.util.Scanner
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicReference

import kotlinx.serialization.KSerializer

import billingsupport.BillingTransformer
import app.measurement2.RequestScope
import billingsupport.UpdateSettings

import wrappers.TaskWrapper

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

import search.ClickHandler
import handlers.DashboardIssueRequest

import app.analytics.ConfigUtils
import app.analytics.DebugLog
import app.analytics.EventConfig
import app.analytics.ServerRegion

import network.ApiResponse
import network.AudioMinifiedBinding
import network.BodyConverter
import network.CallAdapterContract
import network.HttpBackedCall
import network.NetworkCall
import network.NetworkUtils
import network.ResponseCallback

import billingclient.BillingClientCore
import billingclient.BillingOutcome
import billingclient.BillingOutcomes
import billingclient.ProductParams
import billingclient.ReconnectListener
import billingclient.SearchView2

import app.hotdata.LogDispatcher
import measurement.MeasurementEvent
import measurement.NavItemSelectedListener
import measurement.PeriodOption
import app.hotdata.ServiceContext

import transport.BookmarksView

import backends.TransportBackends

import encodings.PayloadEncoding

import reedsolomon.GaloisField
import reedsolomon.GaloisPolynomial

import flows.StateHolder

import queues.LinkedNode

import plainqueue.PlainQueue

import reactive.StreamObserver

import functions.Mapper
import functions.ValueConsumer

import disposables.DisposableHandle

import errors.CompositeError

import helpers.HandleHelper

import references.HandleReference

import operators.FallbackOperator
import operators.MappedSource
import operators.PeekOperator

import failures.FatalErrors

import runnables.ResultRunnable

import flow.PurchaseParams

import containers.ContainerOwner

/**
 * Multi-purpose holder; what [first] and [second] contain and how the callbacks behave depends on [kind].
 */
class TaskHolder : StreamObserver, PlainQueue, CallAdapterContract, ResponseCallback, HttpCallback,
    ReconnectListener, SearchView2, DashboardIssueRequest, Mapper, ValueConsumer, BodyConverter {

    /**
     * Slot whose content depends on kind. Examples are the downstream observer for stream kinds,
     * the producer end of the linked queue, the stats JSONObject for kind 8, or the log context
     * that the billing logging methods rebuild and sometimes replace.
     */
    @JvmField
    var first: Any? = null

    /**
     * Second slot. Examples are the consumer end of the linked queue, the Context for kind 8, the
     * DelegatingCallback for kind 18, or the call, executor or operator that a callback kind
     * forwards to.
     */
    @JvmField
    var second: Any? = null

    /**
     * Selects the behaviour of onNext, onError, onSubscribe, accept and the kind-switching
     * constructor; methods without a switch assume the slot layout of the kind they serve.
     */
    @JvmField
    val kind: Int

    /**
     * Stores o in second and o1 in first, the reverse of argument order. loadIolStats builds its
     * kind 8 holder this way, so the JSONObject lands in first and the Context in second.
     */
    constructor(kind: Int, o: Any?, o1: Any?) {
        this.kind = kind
        this.second = o
        this.first = o1
    }

    /**
     * Keeps argument order, first = o and second = o1; the Boolean only selects this overload.
     */
    constructor(kind: Int, o: Any?, o1: Any?, z: Boolean) {
        this.kind = kind
        this.first = o
        this.second = o1
    }

    /**
     * Leaves both slots null for the caller to fill.
     */
    constructor(kind: Int, z: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 9 creates the daltalix directory under filesDir if needed and keeps two File handles,
     * events.dat in first and sending.dat in second; the files themselves are not created here.
     */
    constructor(context: Context) {
        kind = 9
        val file = File(context.filesDir, "daltalix")
        if (!file.exists()) {
            file.mkdirs()
        }
        this.first = File(file, "events.dat")
        this.second = File(file, "sending.dat")
    }

    /**
     * Kind 18 is the billing logger. second gets a DelegatingCallback whose delegate is a
     * PLAY_BILLING_LIBRARY transport with proto encoding, and first gets the log context that the
     * send methods attach to each record.
     */
    constructor(context: Context, logContext: r1_2) {
        kind = 18
        val delegatingCallback = DelegatingCallback(0)
        try {
            BookmarksView.initialize(context)
            delegatingCallback.delegate = BookmarksView.getInstance().newFactory(TransportBackends.DEFAULT)
                .getTransport("PLAY_BILLING_LIBRARY", PayloadEncoding("proto"), BillingTransformer(22))
        } catch (t: Throwable) {
            // Any failure while setting up the transport is swallowed and only sets the callback's
            // flag, so construction does not throw from this block.
            delegatingCallback.flag = true
        }
        this.second = delegatingCallback
        this.first = logContext
    }

    /**
     * Kind 7 keeps the field in first and, in second, a list seeded with the polynomial whose
     * single coefficient is 1.
     */
    constructor(field: GaloisField) {
        kind = 7
        this.first = field
        val polynomials = ArrayList<Any>()
        this.second = polynomials
        polynomials.add(GaloisPolynomial(field, intArrayOf(1)))
    }

    /**
     * Kinds 20, 21 and 24 get fixed slot contents; any other kind becomes an empty linked queue
     * used by offer, poll, isEmpty and clear.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            20 -> {
                this.first = Rect()
                this.second = Rect()
            }
            21 -> {
                this.first = StateHolder(EmptyList.INSTANCE)
                this.second = ConcurrentLinkedQueue<Any>()
            }
            24 -> {
                this.first = null
                this.second = null
            }
            else -> {
                // empty linked queue: both ends start at the same stub node
                val producerNode = AtomicReference<LinkedNode>()
                // first is the producer end, which offer swaps to each new node.
                this.first = producerNode
                val consumerNode = AtomicReference<LinkedNode>()
                // second is the consumer end, which poll advances past each taken node.
                this.second = consumerNode
                val item = LinkedNode()
                consumerNode.lazySet(item)
                // Both ends now reference the same node, so isEmpty is true until the first offer.
                producerNode.getAndSet(item)
            }
        }
    }

    /**
     * Kind 0 copies the two lists into parallel primitive arrays. list1 must be at least as long
     * as list or the loop throws IndexOutOfBoundsException; extra entries in list1 are ignored.
     */
    constructor(list: ArrayList<Int>, list1: ArrayList<Float>) {
        kind = 0
        val size = list.size
        this.first = IntArray(size)
        this.second = FloatArray(size)
        for (i in 0 until size) {
            (this.first as IntArray)[i] = list[i]
            (this.second as FloatArray)[i] = list1[i]
        }
    }

    /**
     * Kind 0 with two values placed at positions 0 and 1.
     */
    constructor(i: Int, i1: Int) {
        kind = 0
        this.first = intArrayOf(i, i1)
        this.second = floatArrayOf(0.0f, 1.0f)
    }

    /**
     * Kind 0 with three values at evenly spaced positions 0, 0.5 and 1.
     */
    constructor(i: Int, i1: Int, i2: Int) {
        kind = 0
        this.first = intArrayOf(i, i1, i2)
        this.second = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    /**
     * Kind 14 keeps the fragment in first and the container in second; owner is not stored.
     */
    constructor(owner: ContainerOwner, fragment: C_2, container: FrameLayout) {
        kind = 14
        this.first = fragment
        this.second = container
    }

    /**
     * Kind 29 sets only second, to the card that setShadowPadding changes.
     */
    constructor(cardView: CardView) {
        kind = 29
        this.second = cardView
    }

    /**
     * For kind 26, first is a ServiceContext and second the pending MeasurementEvent; other kinds
     * only log that the plugin held in second is being listened to.
     */
    override fun accept(o: Any?) {
        when (kind) {
            26 -> {
                // A released instance gets a warning instead of a debug line, but in both cases
                // the event is still submitted to eventSink.
                if ((first as ServiceContext).state.released) {
                    LogDispatcher.forTags(arrayOf<String>((first as ServiceContext).logTag), true)
                        .warn("Submission to released measurement instance: %s", second)
                } else {
                    LogDispatcher.forTags(arrayOf<String>((first as ServiceContext).logTag), true)
                        .debug("Adding new event to queue: %s", second)
                }
                (first as ServiceContext).eventSink.submit(second as MeasurementEvent)
            }
            else -> {
                LogDispatcher.forTag((first as ServiceContext).logTag).info("Listening to plugin %s", second)
            }
        }
    }

    /**
     * Returns first, so this holder must be built with a Type there.
     */
    override fun responseType(): Type = first as Type

    /**
     * Runs after a dispatch finishes. second holds the events that were sent, and each is removed
     * from the event store's pending queue so it is not queued for sending again.
     */
    override fun apply(o: Any?): Any? {
        val response = o as NavItemSelectedListener
        val service = first as ServiceContext
        LogDispatcher.forTag(service.logTag).verbose("Dispatching done, response: %s", response)
        val eventStore = service.eventStore
        // The queue is read from the store's second slot and cast to the same
        // ConcurrentLinkedQueue type that the kind 21 constructor puts there; removal matches by
        // equals, one entry per listed event.
        val drainedEvents = second as List<StandardProcessedEvent>
        // drop the submitted events from the store's pending queue
        for (event in drainedEvents) {
            (eventStore.second as ConcurrentLinkedQueue<StandardProcessedEvent>).remove(event)
        }
        return MappedSource(TaskWrapper(3, PeriodOption()), ClickHandler(15, response), 1)
    }

    /**
     * Kinds 1 and the default pass items straight to first, 2 first hands each item to a peek
     * consumer, 3 forwards to second, and 4 maps the item before passing it on.
     */
    override fun onNext(o: Any?) {
        when (kind) {
            1 -> (first as StreamObserver).onNext(o)
            2 -> {
                val observer = first as StreamObserver
                // If the peek consumer throws, fatal errors are rethrown and others end the stream
                // through onError, so the item itself is never delivered.
                try {
                    (second as PeekOperator).consumer.accept(o)
                } catch (t: Throwable) {
                    FatalErrors.throwIfFatal(t)
                    observer.onError(t)
                    return
                }
                observer.onNext(o)
            }
            3 -> (second as StreamObserver).onNext(o)
            4 -> {
                // A null mapper result becomes a NullPointerException. Any failure goes through
                // this.onError, which for kind 4 forwards to first.
                val mapped = try {
                    val decoded = (second as Mapper).apply(o)
                    Objects.requireNonNull(decoded, "The mapper function returned a null value.")
                    decoded
                } catch (t: Throwable) {
                    FatalErrors.throwIfFatal(t)
                    onError(t)
                    return
                }
                (first as StreamObserver).onNext(mapped)
            }
            else -> (first as StreamObserver).onNext(o)
        }
    }

    override fun onSubscribe(d: DisposableHandle) {
        when (kind) {
            1 -> (first as StreamObserver).onSubscribe(d)
            2 -> (first as StreamObserver).onSubscribe(d)
            // Kind 3 stores the handle in the HandleReference in first via setOnce instead of
            // passing it on.
            3 -> HandleHelper.setOnce(first as HandleReference, d)
            4 -> (first as StreamObserver).onSubscribe(d)
            else -> (first as StreamObserver).onSubscribe(d)
        }
    }

    /**
     * Polls until poll returns null or the queue is empty after a poll. With two queued items, the
     * first poll leaves the queue non-empty, the second empties it, and the loop stops.
     */
    override fun clear() {
        while (poll() != null && !isEmpty()) {
        }
    }

    /**
     * Completes the J1_2 in first with the result, logging instead of throwing if that fails. The
     * follow-up task runs only when the client in second has a reconnectCallback.
     */
    override fun onReconnectFinished(result: BillingOutcome) {
        v_2.g("BillingClient", "Reconnection finished with result: " + result.responseCode)
        try {
            (first as J1_2).a(result)
        } catch (t: Throwable) {
            v_2.i("BillingClient", "Exception setting completer.", t)
        }
        val client = second as BillingClientCore
        if (client.reconnectCallback != null) {
            val task = ResultRunnable(13, this, result, false)
            // On the main thread the task runs at once; otherwise it is posted to the client's
            // mainHandler, so either way it runs on the main looper.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run()
                return
            }
            client.mainHandler.post(task)
        }
    }

    /**
     * With no executor in second the call is returned unchanged; otherwise it is wrapped together
     * with the executor.
     */
    override fun adapt(call: HttpBackedCall): Any {
        val executor = second as Executor?
        return if (executor == null) call else AudioMinifiedBinding(executor, call)
    }

    /**
     * Forwards the failure to the callback in first along with the call in second, not the
     * HttpCall passed in. Callback exceptions other than fatal ones are only printed.
     */
    override fun onHttpFailure(call: HttpCall, e: IOException) {
        try {
            (first as ResponseCallback).onFailure(second as HttpBackedCall, e)
        } catch (t: Throwable) {
            NetworkUtils.throwIfFatal(t)
            t.printStackTrace()
        }
    }

    /**
     * Reads the whole body as a string, then decodes it with the JsonFormat held in the handler's
     * payload, using the serializer in first.
     */
    override fun convert(value: Any?): Any? {
        val body = value as HttpResponseBody
        val handler = second as ClickHandler
        val serializer = first as KSerializer<Any?>
        val text = body.readString()
        return (handler.payload as JsonFormat).decode(text, serializer)
    }

    /**
     * Moves the failure onto the executor of the binding in second before the callback in first
     * sees it.
     */
    override fun onFailure(call: NetworkCall, t: Throwable) {
        val executor = (second as AudioMinifiedBinding).executor
        val callback = first as ResponseCallback
        executor.execute(CallbackRunnable(this, callback, t, 15))
    }

    /**
     * Same executor hop as onFailure, carrying the response instead of the error.
     */
    override fun onResponse(call: NetworkCall, response: ApiResponse) {
        val executor = (second as AudioMinifiedBinding).executor
        val callback = first as ResponseCallback
        executor.execute(CallbackRunnable(this, callback, response, 14))
    }

    /**
     * Empty when the consumer end has caught up with the producer end, meaning both reference the
     * same node.
     */
    override fun isEmpty(): Boolean =
        (second as AtomicReference<LinkedNode>).get() === (first as AtomicReference<LinkedNode>).get()

    /**
     * Parses the raw response with the call in second. A parse failure is reported through
     * onFailure and returns, so onResponse only ever receives a parsed result.
     */
    override fun onHttpResponse(response: HttpResponse) {
        val callback = first as ResponseCallback
        val call = second as HttpBackedCall
        val parsed: ApiResponse = try {
            call.parseResponse(response)
        } catch (t: Throwable) {
            NetworkUtils.throwIfFatal(t)
            // Exceptions thrown by the failure callback are printed, not propagated, after fatal
            // ones are rethrown.
            try {
                callback.onFailure(call, t)
            } catch (t2: Throwable) {
                NetworkUtils.throwIfFatal(t2)
                t2.printStackTrace()
            }
            return
        }
        try {
            callback.onResponse(call, parsed)
        } catch (t: Throwable) {
            NetworkUtils.throwIfFatal(t)
            t.printStackTrace()
        }
    }

    /**
     * Mirrors onReconnectFinished for a failed attempt. The completer in first receives
     * CONNECTION_FAILED, and DispatchTask runs on the main looper when a reconnectCallback is set.
     */
    override fun onReconnectFailed() {
        v_2.g("BillingClient", "Reconnection attempt failed.")
        try {
            (first as J1_2).a(BillingOutcomes.CONNECTION_FAILED)
        } catch (t: Throwable) {
            v_2.i("BillingClient", "Exception setting completer.", t)
        }
        val client = second as BillingClientCore
        if (client.reconnectCallback != null) {
            val task = DispatchTask(28, this)
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run()
                return
            }
            client.mainHandler.post(task)
        }
    }

    /**
     * Adds count to overallDroppedEvents in the JSONObject in first, treating a missing key as 0;
     * a stored 5 plus 3 gives 8. It then writes the whole object to the stats file that
     * loadIolStats reads.
     */
    fun addDroppedEvents(count: Long) {
        val json = first as JSONObject
        val message = "Add " + count + " dropped events"
        if (EventConfig.debugEnabled) {
            Log.d("DaltaLix", message)
        }
        val total = json.optLong("overallDroppedEvents", 0L) + count
        try {
            json.put("overallDroppedEvents", total)
        } catch (e: JSONException) {
            DebugLog.logError("$e when incrementing overallDroppedEvents: ${e.message}")
        } catch (e: Exception) {
            DebugLog.logError("$e when incrementing overallDroppedEvents: ${e.message}")
        }

        // second holds the Context, as loadIolStats sets it up; the directory is created if
        // missing before writing.
        val context = second as Context
        val dir = File(context.filesDir, "daltalix")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val statsFile = File(dir, "9373037302820")
        if (json == null) {
            statsFile.name
            return
        }
        // The file is rewritten on every call, including when the put above failed and the count
        // stayed the same.
        ConfigUtils.writeFile(statsFile, json.toString())
    }

    /**
     * Appends at the producer end. getAndSet makes the new node the producer end and returns the
     * previous one, which is then linked to it. Between those two steps, poll can see the ends
     * differ while the link is still null.
     */
    override fun offer(value: Any?): Boolean {
        if (value != null) {
            val node = LinkedNode()
            node.value = value
            (first as AtomicReference<LinkedNode>).getAndSet(node).lazySet(node)
            return true
        }
        // Null cannot be queued, since poll returns null to signal an empty queue.
        throw NullPointerException("Null is not a valid element")
    }

    /**
     * Kind 1 gives the error to the peek consumer first, kinds 2, 3 and 4 forward it, and any
     * other kind replaces the error with a fallback item.
     */
    override fun onError(t: Throwable) {
        when (kind) {
            1 -> {
                var error: Throwable = t
                try {
                    (second as PeekOperator).consumer.accept(t)
                } catch (t2: Throwable) {
                    FatalErrors.throwIfFatal(t2)
                    // If the consumer itself fails, downstream gets both errors in one
                    // CompositeError rather than only the original.
                    error = CompositeError(t, t2)
                }
                (first as StreamObserver).onError(error)
            }
            2 -> (first as StreamObserver).onError(t)
            3 -> (second as StreamObserver).onError(t)
            4 -> (first as StreamObserver).onError(t)
            else -> {
                // The fallback item comes from the mapper applied to the error when one is set,
                // otherwise from the fixed fallbackValue.
                val observer = first as StreamObserver
                val fallback = second as FallbackOperator
                val mapper = fallback.mapper
                val value: Any?
                if (mapper != null) {
                    value = try {
                        mapper.apply(t)
                    } catch (t2: Throwable) {
                        FatalErrors.throwIfFatal(t2)
                        observer.onError(CompositeError(t, t2))
                        return
                    }
                } else {
                    value = fallback.fallbackValue
                }
                // A null fallback is reported as a NullPointerException whose cause is the
                // original error.
                if (value == null) {
                    val error: Throwable = NullPointerException("Value supplied was null")
                    error.initCause(t)
                    observer.onError(error)
                    return
                }
                // The fallback is emitted as a normal item in place of the error.
                observer.onNext(value)
            }
        }
    }

    /**
     * Validates the product list in first before building. It must be non-null, non-empty and free
     * of null entries, or IllegalArgumentException is thrown.
     */
    fun buildPurchaseParams(): PurchaseParams {
        val details = first as ArrayList<*>?
        val hasDetails = details != null && !details.isEmpty()
        if (!hasDetails) {
            throw IllegalArgumentException("Details of the products must be provided.")
        }
        val detailsList = first as ArrayList<*>?
        if (detailsList != null) {
            for (params in detailsList) {
                if (params == null) {
                    throw IllegalArgumentException("ProductDetailsParams cannot be null.")
                }
            }
        }
        val purchaseParams = PurchaseParams()
        // hasPackageName depends only on whether the first entry's product details JSON has a
        // non-empty packageName.
        purchaseParams.hasPackageName = hasDetails &&
            !((first as ArrayList<*>)[0] as ProductParams).productDetails.json.optString("packageName").isEmpty()
        // second must be a RequestScope, or this cast throws ClassCastException.
        second as RequestScope
        val hasOldPurchase = !(TextUtils.isEmpty(null) && TextUtils.isEmpty(null))
        val noExternalTransaction = TextUtils.isEmpty(null)
        if (hasOldPurchase && !noExternalTransaction) {
            throw IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.")
        }
        purchaseParams.updateSettings = UpdateSettings(22)
        purchaseParams.extras = ArrayList<Any>()
        val productList = first as ArrayList<*>?
        if (productList != null) {
            purchaseParams.productList = r_2.s(productList)
        } else {
            purchaseParams.productList = u_2.e
        }
        return purchaseParams
    }

    /**
     * Takes from the consumer end. The node after the current one holds the value; that value is
     * cleared and the node becomes the new consumer end, so one emptied node always stays at the
     * front.
     */
    override fun poll(): Any? {
        val consumerNode = second as AtomicReference<LinkedNode>
        val item = consumerNode.get()
        val element = item.get()
        // After offer(A) on an empty queue, the front node links to A, so poll returns A and A
        // becomes the front. Both ends then match, and the next poll returns null.
        if (element != null) {
            val value = element.value
            element.value = null
            consumerNode.lazySet(element)
            return value
        }
        if (item !== (first as AtomicReference<LinkedNode>).get()) {
            // a producer has swapped the head but not linked it yet; wait for the link
            var next: LinkedNode?
            do {
                next = item.get()
            } while (next == null)
            val value = next.value
            next.value = null
            consumerNode.lazySet(next)
            return value
        }
        return null
    }

    /**
     * Records the four insets on the card's d field, then passes each inset plus the matching side
     * of the card's c value to CardView.a; for example, left 4 with c.left 8 gives 12.
     */
    fun setShadowPadding(left: Int, top: Int, right: Int, bottom: Int) {
        val cardView = second as CardView
        cardView.d.set(left, top, right, bottom)
        val padding = cardView.c
        CardView.a(cardView, left + padding.left, top + padding.top, right + padding.right, bottom + padding.bottom)
    }

    /**
     * Sends the event with the log context currently in first; failures are logged, never thrown.
     */
    fun logEvent(event: i1_2) {
        try {
            sendEvent(event, first as r1_2)
        } catch (t: Throwable) {
            v_2.i("BillingLogger", "Unable to log.", t)
        }
    }

    /**
     * The code is written into a rebuilt log context that replaces first, so it carries over to
     * later calls. A non-zero time is added only to a copy used for this one event.
     */
    fun logEventWithCode(event: i1_2, code: Int, time: Long) {
        try {
            val builder = (first as r1_2).j() as q1_2
            builder.c()
            r1_2.D(builder.b as r1_2, code)
            var logContext = builder.a() as r1_2
            first = logContext
            if (time != 0L) {
                val timeBuilder = logContext.j() as q1_2
                timeBuilder.c()
                r1_2.p(timeBuilder.b as r1_2, time)
                logContext = timeBuilder.a() as r1_2
            }
            sendEvent(event, logContext)
        } catch (t: Throwable) {
            v_2.i("BillingLogger", "Unable to log.", t)
        }
    }

    /**
     * Rebuilds the event with the flag set in its nested details and leaves first unchanged; a
     * non-zero time again goes only into a per-call copy of the context.
     */
    fun logEventWithFlag(event: i1_2, time: Long, flag: Boolean) {
        try {
            val eventBuilder = event.j() as h1_2
            val detailsBuilder = event.u().j() as u1
            detailsBuilder.c()
            x1_2.p(detailsBuilder.b as x1_2, flag)
            eventBuilder.c()
            i1_2.p(eventBuilder.b as i1_2, detailsBuilder.a() as x1_2)
            val updatedEvent = eventBuilder.a() as i1_2
            val logContext: r1_2
            if (time == 0L) {
                logContext = first as r1_2
            } else {
                val timeBuilder = (first as r1_2).j() as q1_2
                timeBuilder.c()
                r1_2.p(timeBuilder.b as r1_2, time)
                logContext = timeBuilder.a() as r1_2
            }
            sendEvent(updatedEvent, logContext)
        } catch (t: Throwable) {
            v_2.i("BillingLogger", "Unable to log.", t)
        }
    }

    /**
     * Combines logEventWithCode and logEventWithFlag. The code is stored back into first before
     * the flag and time are applied to this event only.
     */
    fun logEventWithCodeAndFlag(event: i1_2, code: Int, time: Long, flag: Boolean) {
        try {
            val codeBuilder = (first as r1_2).j() as q1_2
            codeBuilder.c()
            r1_2.D(codeBuilder.b as r1_2, code)
            first = codeBuilder.a() as r1_2

            val eventBuilder = event.j() as h1_2
            val detailsBuilder = event.u().j() as u1
            detailsBuilder.c()
            x1_2.p(detailsBuilder.b as x1_2, flag)
            eventBuilder.c()
            i1_2.p(eventBuilder.b as i1_2, detailsBuilder.a() as x1_2)
            val updatedEvent = eventBuilder.a() as i1_2
            val logContext: r1_2
            if (time == 0L) {
                logContext = first as r1_2
            } else {
                val timeBuilder = (first as r1_2).j() as q1_2
                timeBuilder.c()
                r1_2.p(timeBuilder.b as r1_2, time)
                logContext = timeBuilder.a() as r1_2
            }
            sendEvent(updatedEvent, logContext)
        } catch (t: Throwable) {
            v_2.i("BillingLogger", "Unable to log.", t)
        }
    }

    /**
     * Wraps the state event in a record carrying the log context from first and hands it to the
     * DelegatingCallback in second; any failure is logged.
     */
    fun sendStateEvent(stateEvent: n1_2) {
        try {
            val builder = z1_2.r()
            builder.d(first as r1_2)
            builder.c()
            z1_2.u(builder.b as z1_2, stateEvent)
            val record = builder.a() as z1_2
            (second as DelegatingCallback).send(record)
        } catch (t: Throwable) {
            v_2.i("BillingLogger", "Unable to log.", t)
        }
    }

    /**
     * Same record path as sendStateEvent, for an API event.
     */
    fun sendApiEvent(apiEvent: C1_2) {
        try {
            val delegatingCallback = second as DelegatingCallback
            val builder = z1_2.r()
            builder.d(first as r1_2)
            builder.c()
            z1_2.p(builder.b as z1_2, apiEvent)
            delegatingCallback.send(builder.a() as z1_2)
        } catch (t: Throwable) {
            v_2.i("BillingLogger", "Unable to log.", t)
        }
    }

    /**
     * A null event is skipped; otherwise it takes the same record path as sendStateEvent.
     */
    fun sendUsageEvent(usageEvent: D1_2?) {
        if (usageEvent == null) {
            return
        }
        try {
            val builder = z1_2.r()
            builder.d(first as r1_2)
            builder.c()
            z1_2.q(builder.b as z1_2, usageEvent)
            (second as DelegatingCallback).send(builder.a() as z1_2)
        } catch (t: Throwable) {
            v_2.i("BillingLogger", "Unable to log.", t)
        }
    }

    /**
     * Takes the log context as a parameter so callers can pass a per-call copy with a time added;
     * null events are skipped.
     */
    fun sendEvent(event: i1_2?, logContext: r1_2) {
        if (event == null) {
            return
        }
        try {
            val builder = z1_2.r()
            builder.d(logContext)
            builder.c()
            z1_2.s(builder.b as z1_2, event)
            val record = builder.a() as z1_2
            (second as DelegatingCallback).send(record)
        } catch (t: Throwable) {
            v_2.i("BillingLogger", "Unable to log.", t)
        }
    }

    /**
     * Response counterpart of sendEvent, with the same explicit log context and the same skip for
     * null.
     */
    fun sendResponseEvent(responseEvent: k1_2?, logContext: r1_2) {
        if (responseEvent == null) {
            return
        }
        try {
            val builder = z1_2.r()
            builder.d(logContext)
            builder.c()
            z1_2.t(builder.b as z1_2, responseEvent)
            (second as DelegatingCallback).send(builder.a() as z1_2)
        } catch (t: Throwable) {
            v_2.i("BillingLogger", "Unable to log.", t)
        }
    }

    companion object {

        /**
         * Returns the archived events as a JSONArray. The array is empty when the file is missing,
         * too large, unreadable, fails the CRC check or does not parse, or when the region's
         * config is not usable.
         */
        @JvmStatic
        fun unarchiveEvents(file: File, region: ServerRegion): JSONArray {
            // Files of 2 MB or more are deleted unread; 2,097,152 bytes divides to exactly 2.0, so
            // a file of that size is already dropped.
            if (file.exists() && file.length() / 1024.0 / 1024.0 >= 2.0) {
                ConfigUtils.deleteFile(file)
                DebugLog.logError("Deleted archived events, since file size >= 2MB.")
                return JSONArray()
            }
            if (file.exists()) {
                val config = EventConfig.forRegion(region)
                val enabled = config != null && config.isEnabled() && config.getKey() != null &&
                    !config.getKey().isEmpty() && !ConfigUtils.normalize(config.getUrl()).isEmpty()
                // Without an enabled config that has a key and a non-empty normalized URL, the
                // file stays on disk and an empty array is returned.
                if (enabled) {
                    val stringBuilder = StringBuilder()
                    try {
                        val reader = BufferedReader(FileReader(file))
                        while (true) {
                            // Lines are appended without separators, so the CRC check and the
                            // parser both see the content with line breaks removed.
                            val line = reader.readLine() ?: break
                            stringBuilder.append(line)
                        }
                        reader.close()
                        val content = stringBuilder.toString()
                        if (content.length > 0) {
                            // A CRC mismatch deletes the file, while a parse failure or non-array
                            // content is only logged and the file is kept.
                            if (ConfigUtils.checkCrc(file, content)) {
                                try {
                                    return JSONTokener(content).nextValue() as JSONArray
                                } catch (e: JSONException) {
                                    DebugLog.logError("$e when parsing events(" + file.name + "):" + e.message)
                                } catch (e: Exception) {
                                    DebugLog.logError("$e when parsing events(" + file.name + "):" + e.message)
                                }
                            } else {
                                DebugLog.logError("CRC check on event archive (" + file.name + ") failed! Discarding corrupted events!")
                                ConfigUtils.deleteFile(file)
                            }
                        }
                    } catch (e: FileNotFoundException) {
                        DebugLog.logError("$e when unarchiving events(" + file.name + "):" + e.message)
                    } catch (e: IOException) {
                        DebugLog.logError("$e when unarchiving events(" + file.name + "):" + e.message)
                    } catch (e: Exception) {
                        DebugLog.logError("$e when unarchiving events(" + file.name + "):" + e.message)
                    } catch (e: AssertionError) {
                        DebugLog.logError("$e when unarchiving events(" + file.name + "):" + e.message)
                    }
                }
            }
            return JSONArray()
        }

        /**
         * Always returns a kind 8 holder. It holds the parsed stats object when the file reads,
         * passes the CRC check and parses, and an empty JSONObject otherwise.
         */
        @JvmStatic
        fun loadIolStats(context: Context): TaskHolder {
            val file = File(context.filesDir, "daltalix")
            var stream: FileInputStream? = null
            try {
                val statsFile = File(file, "9373037302820")
                stream = FileInputStream(statsFile)
                // The \\A delimiter makes the whole stream a single token; an empty file makes
                // next() throw, which the generic catch below logs.
                val s = Scanner(stream).useDelimiter("\\A").next()
                if (s.length > 0) {
                    if (ConfigUtils.checkCrc(statsFile, s)) {
                        try {
                            return TaskHolder(8, context, JSONTokener(s).nextValue() as JSONObject)
                        } catch (e: JSONException) {
                            DebugLog.logError("$e when parsing iol stats(" + statsFile.name + "):" + e.message)
                        } catch (e: Exception) {
                            DebugLog.logError("$e when parsing iol stats(" + statsFile.name + "):" + e.message)
                        }
                    } else {
                        // Unlike unarchiveEvents, a CRC failure here does not delete the file.
                        DebugLog.logError("CRC check on iol stats(" + statsFile.name + ") failed! Discarding corrupted events!")
                    }
                }
            } catch (e: FileNotFoundException) {
                // no stats stored yet; start with empty ones
            } catch (e: Exception) {
                DebugLog.logError("$e when reading iol stats: ${e.message}")
            } finally {
                // The stream is closed on every path, including the early return of the parsed
                // holder.
                if (stream != null) {
                    try {
                        stream.close()
                    } catch (e: IOException) {
                        e.toString()
                    }
                }
            }
            return TaskHolder(8, context, JSONObject())
        }
    }
}
