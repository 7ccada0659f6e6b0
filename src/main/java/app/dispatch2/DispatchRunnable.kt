/*
 * Wraps one deferred action, picked by type, as a Runnable that can be posted to a thread or
 * handler and run later against the single target object. run() switches on type and casts target
 * to the class each branch expects, so the creator must pair every type with a matching target or
 * the cast fails with ClassCastException. Most branches make one call on the target. A few carry
 * their own logic: the countdown in decrementCount, the emoji font load in loadEmojiFonts, the
 * key-map flush, the registration removal and the popup and side-sheet handling. Any type not
 * matched, including negatives and values above 28, decrements a PendingCounter.
 */
package app.dispatch2

import android.content.Context
import android.graphics.Typeface
import android.os.Trace
import android.view.View

import androidx.media3.ui.DefaultTimeBar
import androidx.media3.ui.PlayerView

import at.apa.pdfwlclient.audio.podcast.PlaybackService
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity

import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout

import java.nio.MappedByteBuffer
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

import actions.ActionRunnable
import analytics.AnalyticsDispatcher
import analytics.EventInvocation
import audio.AudioControllerManager
import audio.ControllerListener
import compose.OutOfFrameTask
import controls.ControlsPresenter
import counters.PendingCounter
import emoji.FontMetadataLoader
import emojidata.EmojiMetadata
import emojiindex.MetadataReader
import endicon.ClearTextIconDelegate
import endicon.DropdownIconDelegate
import executors.SerialExecutor
import hostview.ComposeHostView
import hostview.SemanticsTracker
import jobs.ScheduledJob
import keys.KeyMap
import keys.KeyMapWriter
import keys.KeyValueStore
import timber.log.Timber
import logs.LogWriter
import logtree.LogTree
import mapping.FileMapper
import media.TimeoutOwner
import media.TimeoutTracker
import metadata.SessionMetadata
import nodes.PendingAction
import overlay.OverlayHost
import overlay.OverlayItem
import popup.PopupController
import reader.ReaderController
import registry.Registration
import registry.ResultCallback
import session.BrowserConnection
import session.SessionController
import settling.SettleRunnable
import state.StateUpdater
import sync.CountdownTask
import typeface.TypefaceFactory

// Runs one of several deferred actions, chosen by [type], against [target].
class DispatchRunnable(
    val type: Int,
    val target: Any
) : Runnable {

    /**
     * Ignores q and always builds a type-0 runnable around message, so run() delivers that message
     * to its handler.
     */
    constructor(q: Owner, message: TargetMessage) : this(0, message)

    /**
     * Counts the task down by one under its lock and does nothing once it is released. Reaching
     * exactly zero calls complete(). Going below zero stores an IllegalStateException in failure
     * instead of completing; for example, pending 0 becomes -1 and complete() is not called.
     */
    private fun decrementCount() {
        val task = target as CountdownTask
        synchronized(task.lock) {
            if (task.released) {
                return
            }
            val remaining = task.pending - 1
            task.pending = remaining
            if (remaining <= 0L) {
                if (remaining < 0L) {
                    val failure = IllegalStateException()
                    // The same lock is already held at this point, and JVM monitors are
                    // re-entrant, so entering this block does not wait.
                    synchronized(task.lock) {
                        task.failure = failure
                    }
                } else {
                    task.complete()
                }
            }
        }
    }

    /**
     * Fetches the font, builds a Typeface and a memory-mapped copy of the font file, reads emoji
     * metadata from them, and hands the result to the loader's callback. Any Throwable from those
     * steps goes to onFailed instead. It returns at once, without fetching, when no callback is
     * set. cleanUp() runs on both the success path and the failure path.
     */
    private fun loadEmojiFonts() {
        val loader = target as FontMetadataLoader
        synchronized(loader.lock) {
            if (loader.callback == null) {
                return
            }
        }
        try {
            val fontInfo = loader.fetchFont()
            val resultCode = fontInfo.resultCode
            if (resultCode == 2) {
                val lock = loader.lock
                synchronized(lock) {
                }
            }
            // Any result code other than 0, including 2, becomes a RuntimeException, which the
            // catch below passes to onFailed.
            if (resultCode != 0) {
                throw RuntimeException("fetchFonts result is not OK. (${resultCode})")
            }
            val metadata: EmojiMetadata
            // Each Trace.beginSection is paired with an endSection in a finally block, so trace
            // sections stay balanced even when building the typeface, mapping the file or parsing
            // throws.
            try {
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                val context: Context = loader.context
                val typeface: Typeface? = TypefaceFactory.createFromFontInfo(context, arrayOf(fontInfo), 0)
                val buffer: MappedByteBuffer? = FileMapper.mapFile(loader.context, fontInfo.uri)
                // EmojiMetadata needs both the typeface and the mapped buffer, so a null from
                // either one fails the whole load.
                if (buffer == null || typeface == null) {
                    throw RuntimeException("Unable to open file.")
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create")
                    metadata = EmojiMetadata(typeface, MetadataReader.read(buffer))
                } finally {
                    Trace.endSection()
                }
            } finally {
                Trace.endSection()
            }
            // The callback is read again under the lock, and the null check skips delivery if it
            // was cleared after the check at the top.
            synchronized(loader.lock) {
                val callback = loader.callback
                if (callback != null) {
                    callback.onLoaded(metadata)
                }
            }
            loader.cleanUp()
            return
        } catch (error: Throwable) {
            synchronized(loader.lock) {
                val callback = loader.callback
                if (callback != null) {
                    callback.onFailed(error)
                }
            }
            loader.cleanUp()
            return
        }
    }

    /**
     * Each branch reads type and target once and casts target to the class that branch needs;
     * nothing is shared between branches.
     */
    override fun run() {
        val type = this.type
        val target = this.target
        when (type) {
            0 -> {
                val message = target as TargetMessage
                try {
                    synchronized(message) {
                    }
                    // markProcessed(true) sits in a finally block, so the message is marked
                    // processed even when handleMessage throws.
                    try {
                        message.handler.handleMessage(message.messageType, message.payload)
                    } finally {
                        message.markProcessed(true)
                    }
                } catch (failure: PlaybackFailure) {
                    LogWriter.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", failure)
                    throw RuntimeException(failure)
                }
            }
            1 -> {
                // Flushes pending key-map changes. The queued write is cleared first. Then, only
                // if the map reference is marked, its entries are copied and the mark is cleared,
                // all under the writer's lock. The copy is written to the store after the lock is
                // released.
                val writer = target as KeyMapWriter
                @Suppress("UNCHECKED_CAST")
                val queuedWrite = writer.queuedWrite as AtomicReference<Any?>
                queuedWrite.set(null)
                val map: Map<String, String>? = synchronized(writer) {
                    @Suppress("UNCHECKED_CAST")
                    val reference = writer.mapReference as AtomicMarkableReference<KeyMap>
                    if (reference.isMarked) {
                        val keyMap = reference.reference
                        val snapshot = synchronized(keyMap) {
                            // Copying into a new HashMap while holding keyMap's lock gives a
                            // read-only snapshot that later edits to keyMap cannot change.
                            Collections.unmodifiableMap(HashMap(keyMap.entries))
                        }
                        // The same map stays in place but unmarked, so a later run with no new
                        // mark returns null and writes nothing.
                        reference.set(reference.reference, false)
                        snapshot
                    } else {
                        null
                    }
                }
                // writeKeys runs outside the synchronized block, so the store write does not hold
                // the writer's lock.
                if (map != null) {
                    val sessionMetadata = writer.owner as SessionMetadata
                    (sessionMetadata.store as KeyValueStore).writeKeys(sessionMetadata.sessionId as String, map, writer.internal)
                }
            }
            2 -> {
                val dispatcher = target as AnalyticsDispatcher
                // The event is sent before release(), so the listeners are still attached when it
                // is dispatched.
                dispatcher.sendEvent(dispatcher.currentEventTime(), 1028, EventInvocation(18))
                dispatcher.listeners.release()
            }
            3 -> {
                val task = target as OutOfFrameTask
                // The finally block closes the trace section even if the task throws.
                Trace.beginSection("AndroidOwner:outOfFrameExecutor")
                try {
                    task.invoke()
                } finally {
                    Trace.endSection()
                }
            }
            4 -> {
                val hostView = target as ComposeHostView
                // The pending flag is cleared first. The stored event must have masked action 10
                // (ACTION_HOVER_EXIT), otherwise an IllegalStateException is thrown. A null stored
                // event throws through !!.
                hostView.hoverExitPending = false
                val event = hostView.lastMotionEvent!!
                if (event.actionMasked == 10) {
                    hostView.sendHoverExit(event)
                } else {
                    throw IllegalStateException("The ACTION_HOVER_EXIT event was not cleared.")
                }
            }
            5 -> {
                val tracker = target as SemanticsTracker
                // The view is measured and laid out before the semantics check so the check sees
                // the current tree. checkingSemantics is reset only after both steps succeed, so
                // it stays true if either one throws.
                Trace.beginSection("measureAndLayout")
                try {
                    tracker.view.measureAndLayout(true)
                } finally {
                    Trace.endSection()
                }
                Trace.beginSection("checkForSemanticsChanges")
                try {
                    tracker.checkForSemanticsChanges()
                } finally {
                    Trace.endSection()
                }
                tracker.checkingSemantics = false
            }
            6 -> {
                val tracker = target as TimeoutTracker
                // Five minutes
                if (tracker.elapsedMs >= 300000L) {
                    (tracker.parent.owner as TimeoutOwner).timedOut = true
                    // At or above 300000 ms the owner is flagged as timed out and the counter
                    // restarts at 0. A value of 299999 leaves both unchanged.
                    tracker.elapsedMs = 0L
                }
            }
            7 -> {
                val job = target as ScheduledJob
                val executor = job.executor
                // The job is not run here. A new ActionRunnable of kind 17 wrapping the job is
                // queued on the job's serial executor.
                val action = ActionRunnable(17, job)
                (executor as SerialExecutor).execute(action)
            }
            8 -> {
                (target as SessionController).release()
            }
            9 -> {
                // The service is unbound only while a connection is held, and the field is then
                // nulled, so a second run skips unbindService. Pending commands are cleared either
                // way.
                val connection = target as BrowserConnection
                val serviceConnection = connection.serviceConnection
                if (serviceConnection != null) {
                    connection.context.unbindService(serviceConnection)
                    connection.serviceConnection = null
                }
                connection.controller.pendingCommands.clear()
            }
            10 -> {
                synchronized((target as PlaybackService).lock) {
                }
            }
            11 -> {
                (target as PendingAction).perform()
            }
            12 -> {
                // The removed flag makes this run once: only the first run notifies the listener,
                // if one is set, and drops the registration from its owner's list.
                val registration = target as Registration
                if (!registration.removed) {
                    val listener = registration.listener
                    if (listener != null) {
                        listener.onRemoved(registration.key)
                    }
                    registration.owner.registrations.remove(registration)
                    registration.removed = true
                }
            }
            13 -> {
                (target as ResultCallback).complete(null)
            }
            14 -> {
                val timeBar = target as DefaultTimeBar
                val timeBarConstant = DefaultTimeBar.q0
                timeBar.d(false)
            }
            15 -> {
                (target as ControlsPresenter).update()
            }
            16 -> {
                (target as PlayerView).invalidate()
            }
            17 -> {
                (target as ReaderController).refresh()
            }
            18 -> {
                val activity = target as ArticleReaderActivity
                val flags = ArticleReaderActivity.DEFAULT_FLAGS
                activity.setControlsVisible(false)
            }
            19 -> {
                val controller = target as PopupController
                // A popup is dismissed only when it is currently showing, but the reference is
                // cleared in every case, including when the popup was already hidden or null.
                val popupWindow = controller.popupWindow
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss()
                }
                controller.popupWindow = null
            }
            20 -> {
                val holder = target as android.support.v4.media.session.o_2
                // Nothing is shown when no host is set.
                val host = holder.b as OverlayHost?
                if (host != null) {
                    host.show(holder.c as OverlayItem, holder.d as View, true)
                }
            }
            21 -> {
                decrementCount()
            }
            22 -> {
                val settle = target as SettleRunnable
                // posted is cleared before anything else. Settling continues toward targetState
                // for as long as the drag helper reports that there is more settling to do.
                settle.posted = false
                val behavior = settle.behavior as SideSheetBehavior<*>
                val dragHelper = behavior.i
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settle.continueSettlingToState(settle.targetState)
                } else {
                    if (behavior.h == 2) {
                        behavior.x(settle.targetState)
                    }
                }
            }
            23 -> {
                StateUpdater.flush(target as StateUpdater)
            }
            24 -> {
                loadEmojiFonts()
            }
            25 -> {
                val manager = target as AudioControllerManager
                Timber.d(LogTree.instance, "Audio -> initControllerListener")
                // A listener is attached only when the manager already has a controller. Otherwise
                // this run only logs.
                val controller = manager.getController()
                if (controller != null) {
                    controller.addListener(ControllerListener(manager, controller))
                }
            }
            26 -> {
                (target as ClearTextIconDelegate).animateIcon(true)
            }
            27 -> {
                val delegate = target as DropdownIconDelegate
                // The icon and the stored flag both take the popup's current showing state, so
                // later comparisons against lastPopupShowing start from this value.
                val popupShowing = delegate.autoCompleteView.isPopupShowing
                delegate.setIconChecked(popupShowing)
                delegate.lastPopupShowing = popupShowing
            }
            28 -> {
                (target as TextInputLayout).d.requestLayout()
            }
            else -> {
                (target as PendingCounter).pendingCount--
            }
        }
    }
}
