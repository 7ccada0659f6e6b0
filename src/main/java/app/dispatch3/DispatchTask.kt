/*
 * Bundles many small deferred actions into one Runnable: the kind number fixed at construction
 * selects which branch of run() executes, and target holds the object that branch casts and acts
 * on. Every branch casts target to the type it expects, so pairing a kind with the wrong target
 * fails with ClassCastException when the task runs. Some branches schedule the same instance
 * again. The auto-scroll branch posts itself for the next animation frame, the soft-input branch
 * reposts the helper's runnable, and the task-runner branch resubmits itself to its executor after
 * a failure, so kind and target must stay valid across runs. Kinds 19 and 21 have dedicated
 * constructors, and any kind without its own branch falls through to the billing-disconnect
 * branch.
 */
package app.dispatch3

import android.database.sqlite.SQLiteDatabase
import android.os.Messenger
import android.os.SystemClock
import android.util.Log
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.G_2
import androidx.preference.PreferenceGroup
import androidx.viewpager.widget.ViewPager
import app.actionbar.ToolbarActionBar
import app.adapter.Dispatcher
import app.apiclient.ClientConnection
import app.apiclient.SignInConnection
import app.autoscroll.AutoScrollHelper
import app.billing.BillingServiceConnection
import app.checks.Preconditions
import app.concurrent.TaskQueue
import app.concurrent.TaskRunner
import app.connection.ConnectionResult
import app.drawer.DrawerDragCallback
import app.drawer.DrawerLayoutParams
import app.listview.DropDownListView
import app.logging.TaskLogger
import app.measurement2.AppMeasurementHost
import app.measurement2.BackgroundTransition
import app.measurement2.ComponentHolder
import app.measurement2.Constants
import app.measurement2.HandlerComponent
import app.measurement2.MeasurementServiceConnection
import app.measurement2.MeasurementStore
import app.measurement2.MeasurementTask
import app.measurement2.Mutation
import app.measurement2.NetworkWatcher
import app.measurement2.PersistedState
import app.measurement2.ReferrerHelper
import app.measurement2.ServiceTask
import app.measurement2.TimerCallback
import app.measurement2.UploadCoordinator
import app.measurement2.UploadScheduler
import app.measurement2.UploadTrigger
import app.menu.MenuBuilder
import app.messaging.MessengerClient
import app.purchases.BillingManager
import app.render.RenderScheduler
import app.tasks.CancellationDispatch
import app.tasks.CancellationListener
import app.tasks.TaskCompletion
import app.transition.PendingAction
import app.ui.ListScreen
import app.ui.PendingRefresh
import app.ui.SoftInputHelper
import app.viewcompat.ViewCompatState
import app.wakelock.WakeLockWrapper
import app.widget.ScrollStateView
import com.google.android.gms.internal.play_billing.v_2
import com.google.android.material.textfield.TextInputLayout
import java.io.IOException
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Level
import kotlin.jvm.internal.Intrinsics

/**
 * Holds only kind and target, so two instances built with the same pair do the same thing when
 * run.
 */
class DispatchTask : Runnable {
    /**
     * Object the selected branch acts on. It is cast on each use inside run(), so it must be set
     * and of the branch's expected type before the task runs.
     */
    var target: Any? = null
    /**
     * Branch selector for run(). It never changes after construction, and any value without its
     * own branch, negatives included, runs the final billing-disconnect branch.
     */
    val kind: Int

    /**
     * Leaves target null, so it must be assigned before run(), or the first cast in the chosen
     * branch fails.
     */
    constructor(kind: Int){
        this.kind = kind
    }
    constructor(kind: Int, target: Any?){
        this.kind = kind
        this.target = target
    }

    /**
     * Selects kind 19 with the trigger as target; that branch asks the trigger's holder to process
     * its queue.
     */
    constructor(trigger: UploadTrigger, flag: Boolean) : this(19, trigger)

    /**
     * Selects kind 21 with the holder, not the mutation, as target, so run() performs the holder's
     * component setup.
     */
    constructor(holder: ComponentHolder, mutation: Mutation) : this(21, holder)

    /**
     * The listener is called while the dispatch's lock object is held, so the callback is
     * serialized with other code that synchronizes on the same object. A null lock makes the !!
     * throw NullPointerException before the listener is reached.
     */
    private fun cancelLocked() {
        val closeable = (target as CancellationDispatch).lock
        synchronized(closeable!!) {
            val closeable2 = (target as CancellationDispatch).listener
            (closeable2 as CancellationListener).onCanceled()
            return
        }
    }
    override fun run() {
        when (kind) {
            // Cancels any other pending posting of this runnable on the view, then replays the
            // last recorded motion event at simulatedEventTime until that event shows the gesture
            // has ended.
            0 -> {
                (target as SearchView2).removeCallbacks(this)
                val motionEvent = (target as SearchView2).lastMotionEvent
                if (motionEvent != null) {
                    val isMouseEvent = motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE
                    val action = motionEvent.actionMasked
                    // For a mouse, either ACTION_UP or ACTION_HOVER_EXIT ends replay; for other
                    // tool types only ACTION_UP does. Example: a finger ACTION_DOWN replays as
                    // ACTION_MOVE, a mouse ACTION_HOVER_ENTER replays as ACTION_HOVER_MOVE, and a
                    // mouse ACTION_HOVER_EXIT replays nothing.
                    val unHandled = if (isMouseEvent) action == MotionEvent.ACTION_HOVER_EXIT || action == MotionEvent.ACTION_UP else action == MotionEvent.ACTION_UP
                    if (!unHandled) {
                        val newAction = if (action == MotionEvent.ACTION_HOVER_MOVE || action == MotionEvent.ACTION_HOVER_ENTER)
                            MotionEvent.ACTION_HOVER_MOVE else MotionEvent.ACTION_MOVE
                        (target as SearchView2).sendSimulatedEvent(motionEvent, newAction, (target as SearchView2).simulatedEventTime, false)
                    }
                }
                return
            }
            // One auto-scroll frame: scrolls the list by a delta taken from the scroller's ramp
            // and reposts itself, until the ramp has run out or shouldAnimate() returns false.
            1 -> {
                val drawerLayout = (target as AutoScrollHelper).targetView
                val scroller = (target as AutoScrollHelper).scroller
                if ((target as AutoScrollHelper).isAnimating) {
                    // needsReset restarts the ramp at the current animation time with no stop time
                    // and stopValue 0.5. Because lastDeltaTime is set to that same time, the first
                    // frame's elapsed time is zero and it scrolls by nothing.
                    if ((target as AutoScrollHelper).needsReset) {
                        (target as AutoScrollHelper).needsReset = false
                        val currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis()
                        scroller.startTime = currentAnimationTimeMillis
                        scroller.stopTime = -1L
                        scroller.lastDeltaTime = currentAnimationTimeMillis
                        scroller.stopValue = 0.5f
                    }
                    // Scrolling ends only after a stop time has been set (stopTime > 0) and the
                    // ramp-down period after that stop time has also passed.
                    val z = AnimationUtils.currentAnimationTimeMillis() > (scroller.stopTime + scroller.rampDownDuration)
                    if (!(scroller.stopTime > 0L && z) && (target as AutoScrollHelper).shouldAnimate()) {
                        // On the first active frame only, one ACTION_CANCEL is sent to the target
                        // view, so its own touch handling does not run alongside the programmatic
                        // scroll. The event is recycled right after use.
                        if ((target as AutoScrollHelper).needsCancel) {
                            (target as AutoScrollHelper).needsCancel = false
                            var uptimeMillis2 = SystemClock.uptimeMillis()
                            val cancelEvent: MotionEvent = MotionEvent.obtain(uptimeMillis2, uptimeMillis2, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                            drawerLayout.onTouchEvent(cancelEvent)
                            cancelEvent.recycle()
                        }
                        // A zero lastDeltaTime means the scroller was never started, which is
                        // treated as a usage error and throws below.
                        if (scroller.lastDeltaTime != 0L) {
                            val currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis()
                            // The factor 4a(1 - a) peaks at 1 when the ramp value a is 0.5 and
                            // drops to 0 at a = 0 and a = 1. Example: a = 0.5, 16 ms elapsed and
                            // deltaScale 2 give 16 * 1 * 2 = 32 pixels; a = 0.25 gives factor 0.75
                            // and 24 pixels.
                            val a2: Float = scroller.rampValueAt(currentAnimationTimeMillis2)
                            val f3: Long = currentAnimationTimeMillis2 - scroller.lastDeltaTime
                            scroller.lastDeltaTime = currentAnimationTimeMillis2
                            // Scale the elapsed time by the ramp curve's slope to get this frame's scroll delta
                            val f4 = (f3 * (a2 * 4.0f + -4.0f * a2 * a2) * scroller.deltaScale).toInt()
                            (target as AutoScrollHelper).listView.scrollListBy(f4)
                            val viewMap = ViewCompatState.viewMap
                            // Posting the same instance for the next animation frame keeps the
                            // loop going one frame per run.
                            drawerLayout.postOnAnimation(this)
                            return
                        }
                        throw RuntimeException("Cannot compute scroll delta before calling start()")
                    } else {
                        (target as AutoScrollHelper).isAnimating = false
                        return
                    }
                } else {
                    return
                }
            }

            // Removes the entry keyed by the messenger's binder from the service's clients;
            // running it again has nothing left to remove.
            2 -> {
                (target as MessengerClient).service.clients.remove(((target as MessengerClient).connection.messenger as Messenger).binder)
                return
            }

            3 -> {
                (target as ScrollStateView).setScrollState(0)
                return
            }

            4 -> {
                val objectRef = (target as SoftInputHelper).showRunnable
                val lastShow = (target as SoftInputHelper).lastShowTime
                // Retries are allowed only within 1000 ms of lastShowTime, and -1 means no show is
                // pending. Example: lastShowTime 5000 with a clock reading of 5400 retries, while
                // a reading of 6100 does nothing.
                if (lastShow != -1L && lastShow + 1000 > SystemClock.currentThreadTimeMillis()) {
                    val editText = (target as SoftInputHelper).editText
                    if (editText != null && editText.isFocused) {
                        val inputMethodManagerDataSet = (editText.context.getSystemService("input_method")) as InputMethodManager
                        // A successful show clears lastShowTime and stops the retries. A refused
                        // show removes any queued showRunnable before reposting it 50 ms later, so
                        // at most one retry stays queued.
                        if (inputMethodManagerDataSet.showSoftInput(editText, 0)) {
                            (target as SoftInputHelper).lastShowTime = -1
                        } else {
                            editText.removeCallbacks(objectRef)
                            editText.postDelayed(objectRef, 50L)
                        }
                        return
                    }
                    (target as SoftInputHelper).lastShowTime = -1L
                    return
                }
                return
            }

            5 -> {
                val listFragment: ViewGroup = (target as ListScreen).listView
                // Reports the list view itself to its parents as an available focusable view.
                listFragment.focusableViewAvailable(listFragment)
                return
            }

            6 -> {
                // The lock is this task instance, not the target, so clearing is excluded only
                // against other code that synchronizes on this same DispatchTask.
                synchronized(this) {
                    (target as PreferenceGroup).l0!!.clear()
                }
                return
            }

            7 -> {
                (target as PendingRefresh).refresh()
                return
            }

            8 -> {
                // Drain ready tasks; a failing task hands the runner over to a new executor thread
                while (true) {
                    val runner = target as TaskRunner
                    // The runner is locked only while the next task is picked; the task itself
                    // runs outside the lock. A null result ends the loop and the run.
                    val task = synchronized(runner) {
                        runner.awaitTaskToRun()
                    } ?: return
                    val taskQueue: TaskQueue? = task.queue
                    // A task handed out for running must carry a queue, and checkNotNull throws if
                    // it does not.
                    Intrinsics.checkNotNull(taskQueue)
                    val isLoggable: Boolean = TaskRunner.logger.isLoggable(Level.FINE)
                    // Timing is measured only when FINE logging is enabled; otherwise startNs
                    // stays -1 and is never read.
                    val startNs = if (isLoggable) {
                        val startNs2: Long = System.nanoTime()
                        TaskLogger.log(task, taskQueue, "starting")
                        startNs2
                    } else {
                        -1L
                    }
                    try {
                        TaskRunner.runTask(runner, task)
                    } catch (throwable: Throwable) {
                        try {
                            (runner.backend.executor as ThreadPoolExecutor).execute(this)
                            throw throwable
                        } finally {
                            if (isLoggable) {
                                TaskLogger.log(task, taskQueue, "failed a run in " + TaskLogger.formatDuration(System.nanoTime() - startNs))
                            }
                        }
                    }
                    if (isLoggable) {
                        TaskLogger.log(task, taskQueue, "finished run in " + TaskLogger.formatDuration(System.nanoTime() - startNs))
                    }
                }
            }

            9 -> {

                // The warning is logged only when trySetError returns true for this timeout error.
                if ((target as TaskCompletion<*>).trySetError(IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response")
                }
                return
            }

            10 -> {
                // Slide the drawer out to its peek position and cancel touches on the other children
                val drawer: DrawerLayout = (target as DrawerDragCallback).drawer
                val edgeSize = (target as DrawerDragCallback).dragHelper.edgeSize
                val gravity = (target as DrawerDragCallback).gravity
                // Gravity 3 is treated as the left edge and any other value as the right edge,
                // whose drawer is looked up with 5.
                val isLeft = if (gravity == 3) true else false
                var view: View?
                var targetLeft: Int = 0
                if (isLeft) {
                    view = drawer.f(3)
                    // The peek position leaves edgeSize pixels of the drawer on screen. Example:
                    // edgeSize 20 and a left drawer 300 wide give targetLeft -280; on the right, a
                    // parent 1080 wide gives 1080 - 20 = 1060.
                    targetLeft = edgeSize + if (view != null) -view.width else 0
                } else {
                    view = drawer.f(5)
                    targetLeft = drawer.width - edgeSize
                }
                // Only a drawer hidden further than its peek position moves: left of targetLeft on
                // the left side, right of it on the right side.
                if (view != null && (isLeft && view.left < targetLeft || !isLeft && view.left > targetLeft)) {
                    if (drawer.i(view) == 0) {
                        val layoutParams = view.layoutParams as DrawerLayoutParams
                        (target as DrawerDragCallback).dragHelper.smoothSlideViewTo(view, targetLeft, view.top)
                        layoutParams.isPeeking = true
                        drawer.invalidate()
                        val otherGravity: Int = if (gravity == 3) 5 else 3
                        val otherDrawer = drawer.f(otherGravity)
                        if (otherDrawer != null) {
                            drawer.d(otherDrawer, true)
                        }
                        // Cancel events reach every child only while q is false, and q is set
                        // afterwards, so later runs skip this dispatch.
                        if (!drawer.q) {
                            var uptimeMillis3 = SystemClock.uptimeMillis()
                            val obtain = MotionEvent.obtain(uptimeMillis3, uptimeMillis3, MotionEvent.ACTION_CANCEL, 0.0f, 0.0f, 0)
                            val childCount = drawer.childCount
                            for (index in 0 until childCount) {
                                drawer.getChildAt(index).dispatchTouchEvent(obtain)
                            }
                            obtain.recycle()
                            drawer.q = true
                        }
                    }
                }
                return
            }

            11 -> {
                (target as ClientConnection).resume()
                return
            }

            12 -> {
                val connection = ((target as Dispatcher).client as ClientConnection)
                val intent = connection.apiClient
                // The disconnect reason names the API client's runtime class.
                intent.disconnect(connection.apiClient.javaClass.name + " disconnecting because it was signed out.")
                return
            }

            13 -> {
                (target as SignInConnection).callbacks.onConnectionResult(ConnectionResult(4, null, null))
                return
            }

            14 -> {
                (target as PendingAction).execute()
                return
            }

            15 ->{
                val editTextDataSet = (target as TextInputLayout).c
                editTextDataSet.g.performClick()
                // Jumping drawables right after performClick ends any drawable transition the
                // click started instead of animating it.
                editTextDataSet.g.jumpDrawablesToCurrentState()
                return
            }

            // Swaps the field under the lock held in a and calls h outside that lock, so h never
            // runs while the lock is held.
            16 ->{
                val objectDataSet: Any?
                synchronized((target as G_2).a) {
                    objectDataSet = (target as G_2).f
                    (target as G_2).f = G_2.k
                }
                (target as G_2).h(objectDataSet)
                return
            }

            17 ->{
                var objectDataSet2 = target as ViewPager
                // The scroll state is reset to 0 before populate() runs.
                objectDataSet2.setScrollState(0)
                objectDataSet2.populate()
                return
            }

            18 ->{
                val key: Window.Callback = (target as ToolbarActionBar).windowCallback
                val bundle: Menu = (target as ToolbarActionBar).obtainMenu()
                // Only a MenuBuilder can suspend updates; any other Menu is rebuilt with updates
                // live.
                val key2 = bundle as? MenuBuilder
                if (key2 != null) {
                    key2.suspendUpdates()
                }
                try {
                    bundle.clear()
                    // If either callback returns false, the menu is cleared again, so a rejected
                    // or unprepared panel leaves no partial items.
                    if (!key.onCreatePanelMenu(0, bundle) || !key.onPreparePanel(0, null, bundle)) {
                        bundle.clear()
                    }
                } finally {
                    // Runs in finally, so updates resume even when a window callback throws.
                    key2?.resumeUpdates()
                }
                return
            }

            19 ->{
                ((target as UploadTrigger).holder as ComponentHolder).processQueue()
                return
            }

            20 ->{
                val transition = target as BackgroundTransition
                val listener = transition.listener
                val timestampMillis = transition.timestampMillis
                val elapsedRealtime = transition.elapsedRealtime
                (listener.c as HandlerComponent).checkOnWorkerThread()
                val handlerComponent = listener.c as HandlerComponent
                val sessionTracker = handlerComponent.sessionTracker
                handlerComponent.logger().infoLog.log("Application going to the background")
                handlerComponent.preferences().appBackgrounded.setValue(true)
                handlerComponent.checkOnWorkerThread()
                handlerComponent.inBackground = true
                val host = handlerComponent.host as AppMeasurementHost
                // The session-end steps are skipped entirely when the config is restricted.
                // Otherwise END_SESSION_FIRST sets the order: record the session end, then cancel
                // the timer; or cancel the timer first, then record.
                if (!host.config.isRestricted()) {
                    if (host.config.isFlagEnabled(null, Constants.END_SESSION_FIRST)) {
                        sessionTracker.recordSessionEnd(elapsedRealtime, false, false)
                        (sessionTracker.timer as TimerCallback).cancel()
                    }
                    else {
                        (sessionTracker.timer as TimerCallback).cancel()
                        sessionTracker.recordSessionEnd(elapsedRealtime, false, false)
                    }
                }
                handlerComponent.logger().debugLog.logValue(timestampMillis, "Application backgrounded at: timestamp_millis")
                val config = host.config
                val uploadFlag = Constants.UPLOAD_ON_BACKGROUND
                // Whether to upload on background is checked on the host config and again on the
                // registrar's host config, and both checks must pass before a request is built.
                if (config.isFlagEnabled(null, uploadFlag)) {
                    val registrar = handlerComponent.triggerRegistrar()
                    registrar.checkOnWorkerThread()
                    registrar.checkInitialized()
                    val registrarHost = registrar.host as AppMeasurementHost
                    if (registrarHost.config.isFlagEnabled(null, uploadFlag)) {
                        val client = registrarHost.serviceClient()
                        client.checkOnWorkerThread()
                        client.checkInitialized()
                        // A remote service must be recent enough to accept the request
                        if (!client.usesRemoteService() || client.utils().serviceVersion() >= 242600) {
                            val requestClient = registrarHost.serviceClient()
                            requestClient.checkOnWorkerThread()
                            requestClient.checkInitialized()
                            val request = requestClient.buildRequest(true)
                            requestClient.runOnService(ServiceTask(requestClient, request, 2))
                        }
                    }
                }
                return
            }

            21 ->{
                val holder = target as ComponentHolder
                holder.scheduler().checkOnWorkerThread()
                // Each component is initialized before it is stored on the holder, in this fixed
                // order, and the upload trigger is created last.
                holder.referrerHelper = ReferrerHelper(holder)
                val store = MeasurementStore(holder)
                store.initialize()
                holder.store = store
                val config = holder.config()
                val connection: MeasurementServiceConnection = holder.connection
                Preconditions.checkNotNull(connection)
                config.connection = connection
                val persistedState = PersistedState(holder)
                persistedState.initialize()
                holder.persistedState = persistedState
                val uploadScheduler = UploadScheduler(holder)
                uploadScheduler.initialize()
                holder.uploadScheduler = uploadScheduler
                val networkWatcher = NetworkWatcher(holder, 1)
                networkWatcher.initialize()
                holder.networkWatcher = networkWatcher
                val uploadCoordinator = UploadCoordinator(holder)
                uploadCoordinator.initialize()
                holder.uploadCoordinator = uploadCoordinator
                holder.uploadTrigger = UploadTrigger(holder)
                // A count mismatch is only logged; the holder is still marked initialized below.
                if (holder.componentsInitialized != holder.componentsExpected) {
                    holder.logger().errorLog.logValues("Not all upload components initialized", holder.componentsInitialized, holder.componentsExpected)
                }
                holder.initialized = true
                holder.scheduler().checkOnWorkerThread()
                val cleanupStore = holder.store
                ComponentHolder.checkComponent(cleanupStore)
                cleanupStore.cleanUp()
                val triggerStore = holder.store
                ComponentHolder.checkComponent(triggerStore)
                triggerStore.checkOnWorkerThread()
                triggerStore.checkInitialized()
                if (triggerStore.databaseExists()) {
                    val h0 = Constants.TRIGGER_URI_RETENTION
                    // A retention of zero skips the purge. Otherwise rows are deleted when abs(now
                    // - timestamp_millis) exceeds the retention. Example: retention 60000 and a
                    // row 90000 ms old gives 90000 > 60000, so it is deleted; a row 30000 ms old
                    // stays.
                    if (h0.getValue(null) as Long != 0L) {
                        val database: SQLiteDatabase = triggerStore.writableDatabase()
                        val delete = database.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", arrayOf(System.currentTimeMillis().toString(), h0.getValue(null).toString()))
                        if (delete > 0) {
                            triggerStore.logger().verboseLog.logValue(delete, "Deleted stale trigger uris. rowsDeleted")
                        }
                    }
                }
                // First-open time is written only while it still reads 0, so an existing value is
                // never overwritten.
                if (holder.persistedState.firstOpenTime.get() == 0L) {
                    val firstOpenTime = holder.persistedState.firstOpenTime
                    holder.clock()
                    firstOpenTime.set(System.currentTimeMillis())
                }
                // Queue processing starts only after setup, cleanup and the first-open write are
                // done.
                holder.processQueue()
                return
            }

            22 ->{
                val host = target as AppMeasurementHost
                val utils = host.utils
                AppMeasurementHost.requireInitialized(utils)
                utils.checkOnWorkerThread()
                // Only an eligibility value of 1 starts registration, on a new thread running a
                // MeasurementTask with the registrar as its target. Any other value logs a warning
                // instead.
                if (utils.triggerEligibility() == 1L) {
                    val registrar = host.triggerRegistrar
                    AppMeasurementHost.requireActive(registrar)
                    val task = MeasurementTask(3)
                    task.target = registrar
                    Thread(task).start()
                } else {
                    val log = host.log
                    AppMeasurementHost.requireLogger(log)
                    log.warningLog.log("registerTrigger called but app not eligible")
                }
                return
            }

            23 ->{
                val wakeLock = target as WakeLockWrapper
                // Runs under the wrapper's lock. If the lock is still held, holders are cleared
                // first; if it is still held after that, holdCount is set to 1 so the single
                // release() lets it go.
                synchronized(wakeLock.lock) {
                    if (wakeLock.isHeld()) {
                        Log.e("WakeLock", "${wakeLock.tag} ** IS FORCE-RELEASED ON TIMEOUT **")
                        wakeLock.clearHolders()
                        if (wakeLock.isHeld()) {
                            wakeLock.holdCount = 1
                            wakeLock.release()
                            return@synchronized
                        } else {
                            return@synchronized
                        }
                    } else {
                        return@synchronized
                    }
                }
            }

            24 ->{
                // Runs the cancellation callback under the dispatch's own lock.
                cancelLocked()
                return
            }

            25 ->{
                (target as DropDownListView).hoverResolver = null
                (target as DropDownListView).drawableStateChanged()
                return
            }

            26 ->{
                val toolbar = (target as Toolbar)
                toolbar.v()
            }

            27 ->{
                val scheduler = (target as RenderScheduler)
                // pendingUpdate is cleared before update() runs, so it already reads false during
                // the update.
                scheduler.pendingUpdate = false
                scheduler.update()
            }

            else ->{
                // Any kind without its own branch ends up here. An exception from the disconnect
                // listener is logged and swallowed, so it does not leave run().
                val connection = target as BillingServiceConnection
                try {
                    (connection.owner as BillingManager).stateListener.onBillingServiceDisconnected()
                } catch (throwable: Throwable) {
                    v_2.i("BillingClient", "Exception calling onBillingServiceDisconnected.", throwable)
                }
                return
            }
        }

    }
}
