/*
 * Holds static helpers plus one class that implements many callback interfaces and picks some of
 * its results by the integer kind. A timeout queue keeps nodes sorted by the time each one fires.
 * scheduleTimeout inserts under QueuedTimeout.lock and wakes the waiting side when the new node
 * lands first. nextTimeout takes no lock itself; it waits, then unlinks expired nodes. Other
 * statics put fixed string keys into Intents and Bundles, and delete text around a collapsed
 * cursor only when atomic spans lie in the range. The instance methods are mostly no-ops, fixed
 * results or UnsupportedOperationException, while get, toString and construct switch on kind.
 */
package app.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.Selection
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import com.google.android.gms.internal.measurement.a4_2
import com.google.android.gms.internal.measurement.c4_2
import com.google.android.gms.internal.measurement.g4_2
import com.google.android.gms.internal.measurement.i4_2
import com.google.android.gms.internal.measurement.q3_2
import com.google.android.gms.internal.measurement.s3_2
import com.google.gson.internal.ObjectConstructor
import crash.StackTraceTrimmer
import crash.TimeProvider
import datasource.SourceInputStream
import events.ValueReceiver
import extractor.ApplicationFeaturesCompanion
import extractor.ExtractorOutput
import extractor.SeekMap
import functions.Consumer
import input.BatchEditConnection
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.LinkedHashSet
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import lookup.StringLookup
import ntp.NtpTime
import scroll.ScrollFeedback
import spans.AtomicSpan
import supplier.FlagSupplier
import tts.TtsMode
import upstream.Loadable
import upstream.ResponseParser
import userguidance.UserGuidanceFragment
import userguidance.UserGuidanceType
import util.MediaUtil
import watchdog.QueuedTimeout
import watchdog.WatchdogThread

// kind selects which of the shared implementations below is used.
open class AppHelpers(@JvmField val kind: Int) : FlagSupplier, ResponseParser, Consumer, ScrollFeedback,
    StringLookup, Loadable, ExtractorOutput, ObjectConstructor<Any>, ValueReceiver, TimeProvider,
    StackTraceTrimmer {

    companion object {

        /**
         * Inserts the node into the watchdog queue, which is ordered by the time left until each
         * node times out, and starts the watchdog thread on first use.
         */
        @JvmStatic
        fun scheduleTimeout(node: QueuedTimeout, timeoutNanos: Long, hasDeadline: Boolean) {
            // One lock guards both the creation of head and the insertion, so two callers arriving
            // together cannot both start a watchdog thread or corrupt the list.
            val lock: ReentrantLock = QueuedTimeout.lock
            lock.lock()
            try {
            // head is a sentinel node that is never returned as a timed-out node. The thread is
            // started only when head is null, which means on first use or after head has been
            // cleared.
            if (QueuedTimeout.head == null) {
                QueuedTimeout.head = QueuedTimeout()
                val thread: Thread = WatchdogThread("Okio Watchdog")
                // As a daemon, the watchdog thread does not keep the JVM alive on its own.
                thread.isDaemon = true
                thread.start()
            }
            val now = System.nanoTime()
            // The earlier of the two limits wins. With now = 1000, timeoutNanos = 5000 and a
            // deadline at 4000, the values are min(5000, 3000) + 1000, so timeoutAt = 4000.
            if (timeoutNanos != 0L && hasDeadline) {
                node.timeoutAt = Math.min(timeoutNanos, node.deadlineNanoTime() - now) + now
            } else if (timeoutNanos != 0L) {
                node.timeoutAt = timeoutNanos + now
            } else {
                // A node with neither a timeout nor a deadline would never fire, so scheduling it
                // is treated as an error.
                if (!hasDeadline) {
                    throw AssertionError()
                }
                node.timeoutAt = node.deadlineNanoTime()
            }
            // Nodes are compared by time left relative to the same now rather than by raw nanoTime
            // values, so a wrap of System.nanoTime does not break the ordering.
            val remaining = node.timeoutAt - now
            var previous: QueuedTimeout = QueuedTimeout.head!!
            var next: QueuedTimeout?
            while (true) {
                next = previous.next
                // The strict less-than places a node after existing nodes with the same remaining
                // time, so nodes that tie keep their insertion order.
                if (next == null || remaining < next.timeoutAt - now) {
                    break
                }
                previous = next
            }
            node.next = next
            previous.next = node
            // Only a new first node changes how long the waiting side must sleep, so a signal is
            // needed only then. A later node is reached in due course.
            if (previous === QueuedTimeout.head) {
                QueuedTimeout.condition.signal()
            }
            } finally {
                lock.unlock()
            }
        }

        /**
         * Removes and returns the first node of the watchdog queue once it has timed out.
         * Returns the head itself when the queue stayed empty for the idle timeout, and null
         * after waiting otherwise.
         */
        @JvmStatic
        @Throws(InterruptedException::class)
        fun nextTimeout(): QueuedTimeout? {
            // Requires that scheduleTimeout has already created head, or this line throws. The
            // queue is read and changed here without taking QueuedTimeout.lock, although
            // scheduleTimeout changes it under that lock.
            val head: QueuedTimeout = QueuedTimeout.head!!
            val node = head.next
            if (node == null) {
                val startNanos = System.nanoTime()
                // The queue is empty, so this waits up to the idle timeout for a node to be
                // scheduled.
                QueuedTimeout.condition.await(QueuedTimeout.idleTimeoutMillis, TimeUnit.MILLISECONDS)
                // await can return early on a signal, so returning head needs both an empty queue
                // and the full idle time having passed. Otherwise null tells the caller to look
                // again.
                if (QueuedTimeout.head!!.next == null &&
                    System.nanoTime() - startNanos >= QueuedTimeout.idleTimeoutNanos
                ) {
                    return QueuedTimeout.head
                }
                return null
            }
            val now = System.nanoTime()
            val waitNanos = node.timeoutAt - now
            // The first node has not expired yet. After the wait this returns null rather than the
            // node, because a node scheduled during the wait may now come first.
            if (waitNanos > 0L) {
                QueuedTimeout.condition.await(waitNanos, TimeUnit.NANOSECONDS)
                return null
            }
            // The expired node is unlinked from the front and its next link is cleared, so the
            // queue keeps no reference to it.
            QueuedTimeout.head!!.next = node.next
            node.next = null
            node.state = 2
            return node
        }

        @JvmStatic
        fun nativeAuthIntent(
            context: Context,
            bundle_issueID: String?,
            bundle_MutationName: String?,
            bundle_mutationShortCut: String?,
            bundle_IssueDate: String?,
            bundle_newsItemID: String?,
            bundle_IssueThumbnail: String?,
            bundle_AboResultCode: String?,
            bundle_customerErrorMessage: String?,
            bundle_customerErrorCode: String?,
            login_only: Boolean,
            onlyShowSubscriptions: Boolean,
            appAuthEnabled: Boolean
        ): Intent {

            val intent = Intent(context, NativeAuthActivity::class.java)

            // The receiving activity reads these exact string keys. Null strings are stored as
            // null entries.
            val bundle = Bundle()
            bundle.putString("BUNDLE_ISSUE_ID", bundle_issueID)
            bundle.putString("BUNDLE_MUTATIONNAME", bundle_MutationName)
            bundle.putString("BUNDLE_MUTATION_SHORTCUT", bundle_mutationShortCut)
            bundle.putString("BUNDLE_ISSUEDATE", bundle_IssueDate)
            bundle.putString("BUNDLE_NEWSITEM_ID", bundle_newsItemID)
            bundle.putString("BUNDLE_ISSUETHUMBNAIL", bundle_IssueThumbnail)
            bundle.putString("BUNDLE_ABO_RESULTCODE", bundle_AboResultCode)
            bundle.putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", bundle_customerErrorMessage)
            bundle.putString("BUNDLE_ABO_CUSTOMERERRORCODE", bundle_customerErrorCode)
            bundle.putBoolean("BUNDLE_LOGIN_ONLY", login_only)
            bundle.putBoolean("BUNDLE_ONLYSHOWSUBSCRIPTIONS", onlyShowSubscriptions)
            bundle.putBoolean("BUNDLE_APPAUTHENABLED", appAuthEnabled)

            intent.putExtras(bundle)
            // setFlags replaces any flags already on the intent with this single value.
            intent.setFlags(131072)

            return intent
        }

        /**
         * Each bit set in [defaultsMask] replaces the matching argument by its default:
         * null for the strings, and no login-only mode for bit 0x400.
         */
        @JvmStatic
        fun nativeAuthIntentWithDefaults(
            applicationContext: Context,
            bundle_issueID: String?,
            bundle_mutationName: String?,
            bundle_mutationShortCut: String?,
            bundle_issueDate: String?,
            bundle_newsItemID: String?,
            bundle_issueThumbnail: String?,
            bundle_AboResultCode: String?,
            bundle_AboCustomerErrorMessage: String?,
            bundle_AboCustomerErrorCode: String?,
            appAuthEnabled: Boolean,
            defaultsMask: Int
        ): Intent {
            // With defaultsMask = 0x6, the issue ID and mutation name become null and the rest
            // pass through. login_only is true unless bit 0x400 is set, and onlyShowSubscriptions
            // is always false.
            return nativeAuthIntent(
                applicationContext,
                if ((defaultsMask and 0x2) != 0) null else bundle_issueID,
                if ((defaultsMask and 0x4) != 0) null else bundle_mutationName,
                if ((defaultsMask and 0x8) != 0) null else bundle_mutationShortCut,
                if ((defaultsMask and 0x10) != 0) null else bundle_issueDate,
                if ((defaultsMask and 0x20) != 0) null else bundle_newsItemID,
                if ((defaultsMask and 0x40) != 0) null else bundle_issueThumbnail,
                if ((defaultsMask and 0x80) != 0) null else bundle_AboResultCode,
                if ((defaultsMask and 0x100) != 0) null else bundle_AboCustomerErrorMessage,
                if ((defaultsMask and 0x200) != 0) null else bundle_AboCustomerErrorCode,
                (defaultsMask and 0x400) == 0,
                false,
                appAuthEnabled
            )
        }

        /**
         * Deletes the text around the cursor, widened so that every [AtomicSpan] found in the
         * specified range of the [Editable] is removed as a whole.
         *
         * @param connection The [BatchEditConnection] wrapping the deletion in a batch edit.
         * @param editable The [Editable] from which to delete.
         * @param beforeLength The length of text before the cursor to look for spans.
         * @param afterLength The length of text after the cursor to look for spans.
         * @param inCodePoints Whether the beforeLength and afterLength given are in java chars or
         *        code points.
         * @return true if the deletion was performed, false otherwise.
         */
        @JvmStatic
        fun deleteAroundCursor(
            connection: BatchEditConnection?,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            // Negative lengths and a missing Editable are rejected before the selection is read.
            if (editable == null || beforeLength < 0 || afterLength < 0) return false

            var start = Selection.getSelectionStart(editable)
            var end = Selection.getSelectionEnd(editable)
            // Works only on a collapsed cursor. A missing selection (-1) or a range selection
            // returns false.
            if (start == -1 || end == -1 || start != end) return false

            if (inCodePoints) {
                var remainingBefore = Math.max(beforeLength, 0)
                var textLength = editable.length
                var newStart = -1
                if (start >= 0 && textLength >= start && remainingBefore >= 0) {
                    var index = start
                    var pendingPair = false
                    while (true) {
                        if (remainingBefore == 0) {
                            newStart = index
                            break
                        }
                        index--
                        if (index < 0) {
                            // Running out of text in the middle of a surrogate pair fails.
                            if (!pendingPair) {
                                newStart = 0
                            }
                            break
                        }
                        val charAtCursor = editable[index]
                        // pendingPair means the char just passed was a low surrogate, so this char
                        // must be its high surrogate or the walk fails.
                        if (pendingPair) {
                            if (!Character.isHighSurrogate(charAtCursor)) {
                                break
                            }
                            remainingBefore--
                            pendingPair = false
                        } else if (!Character.isSurrogate(charAtCursor)) {
                            remainingBefore--
                        } else if (Character.isHighSurrogate(charAtCursor)) {
                            // A high surrogate directly before the cursor is a broken pair.
                            break
                        } else {
                            // A low surrogate is counted only after its high surrogate is found at
                            // the next index to the left.
                            pendingPair = true
                        }
                    }
                }
                // start stays -1 when the walk failed on a broken pair, which makes the method
                // return false below.
                start = newStart

                var remainingAfter = Math.max(afterLength, 0)
                textLength = editable.length
                var newEnd = -1
                if (end >= 0 && textLength >= end && remainingAfter >= 0) {
                    // Walks right the same way. A high surrogate is stepped over and must be
                    // followed by a low surrogate before the code point is counted. Reaching the
                    // end of the text clamps newEnd to textLength.
                    var index = end
                    var pendingPair = false
                    while (true) {
                        if (remainingAfter == 0) {
                            newEnd = index
                            break
                        }
                        if (index >= textLength) {
                            // Running out of text in the middle of a surrogate pair fails.
                            if (!pendingPair) {
                                newEnd = textLength
                            }
                            break
                        }
                        val charAtCursor = editable[index]
                        if (pendingPair) {
                            if (!Character.isLowSurrogate(charAtCursor)) {
                                break
                            }
                            remainingAfter--
                            index++
                            pendingPair = false
                        } else if (!Character.isSurrogate(charAtCursor)) {
                            remainingAfter--
                            index++
                        } else if (Character.isLowSurrogate(charAtCursor)) {
                            // A low surrogate directly after the cursor is a broken pair.
                            break
                        } else {
                            index++
                            pendingPair = true
                        }
                    }
                }
                end = newEnd

                if (start == -1 || end == -1) return false
            } else {
                // In char mode the range is only clamped to the text. For example, cursor 2 with
                // beforeLength 5 gives start 0.
                start = Math.max(start - beforeLength, 0)
                end = Math.min(end + afterLength, editable.length)
            }

            // Only atomic spans that intersect the computed range are considered.
            val spans = editable.getSpans(start, end, AtomicSpan::class.java)
            // When no atomic span is in range, nothing is deleted and false is returned, even for
            // plain text around the cursor.
            if (spans == null || spans.isEmpty()) return false

            // The range is widened to cover every found span entirely. A span at 4–9 with the
            // range 6–7 turns the range into 4–9.
            for (span in spans) {
                val spanStart = editable.getSpanStart(span)
                val spanEnd = editable.getSpanEnd(span)
                start = Math.min(spanStart, start)
                end = Math.max(spanEnd, end)
            }

            start = Math.max(start, 0)
            end = Math.min(end, editable.length)

            // connection is dereferenced only here, so a null connection throws only when there is
            // something to delete. The batch edit groups the delete as one change.
            connection!!.beginBatchEdit()
            editable.delete(start, end)
            connection.endBatchEdit()

            return true
        }

        @JvmStatic
        fun newUserGuidanceFragment(
            usedType: UserGuidanceType?,
            numberOfIssues: Int,
            usedDiskSpace: Long
        ): UserGuidanceFragment {
            val args = Bundle()
            args.putParcelable("BUNDLE_USERGUIDANCE_TYPE", usedType)
            // The count is stored as a Long, so readers must use getLong with this key.
            args.putLong("BUNDLE_USERGUIDANCE_NUMBER_OF_ISSUES", numberOfIssues.toLong())
            args.putLong("BUNDLE_USERGUIDANCE_USED_DISK_SPACE", usedDiskSpace)

            val fragment = UserGuidanceFragment()

            fragment.setArguments(args)

            return fragment
        }

        @JvmStatic
        fun startAudioTtsPlaylist(activity: Activity, ttsMode: TtsMode?, issueId: String, newsItemId: String?) {
            val i_playlist = Intent(activity, AudioTTSPlaylistActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("BUNLDE_TTSMODE", ttsMode)
            bundle.putString("BUNDLE_ISSUE_ID", issueId)
            // The section ID is always stored as null.
            bundle.putString("BUNDLE_SECTION_ID", null)
            bundle.putString("BUNDLE_NEWSITEM_ID", newsItemId)
            i_playlist.putExtras(bundle)
            activity.startActivity(i_playlist)
        }
    }

    /**
     * Every lookup returns null, whatever the input.
     */
    override fun lookup(st1: String?, st2: String?): String? {
        return null
    }

    override fun load() {
        // loaderLock serializes loaders, so only one thread computes the offset at a time. If
        // loadNtpTimeOffsetMs throws, isInitialized stays false and a later call retries.
        synchronized(NtpTime.loaderLock) {
            // The initialized flag is read under valueLock, the same lock under which it is
            // written.
            synchronized(NtpTime.valueLock) {
                if (NtpTime.isInitialized) {
                    return
                }
            }
            // The offset is computed outside valueLock, so code that takes only valueLock is not
            // blocked while it loads.
            val offset = NtpTime.loadNtpTimeOffsetMs()
            synchronized(NtpTime.valueLock) {
                SystemClock.elapsedRealtime()
                NtpTime.elapsedRealtimeOffsetMs = offset
                NtpTime.isInitialized = true
            }
        }
    }

    override fun accept(t: Any?) {
    }

    /**
     * Kinds 26 and 27 make the same first call and differ only in the Boolean read. Every kind
     * other than 26 to 28 falls to the last branch.
     */
    override fun get(): Any = when (kind) {
        26 -> {
            a4_2.b.get()
            c4_2.d.a() as Boolean
        }
        27 -> {
            a4_2.b.get()
            c4_2.k.a() as Boolean
        }
        28 -> {
            g4_2.b.get()
            i4_2.b.a() as Boolean
        }
        else -> {
            q3_2.b.get()
            s3_2.a.a() as Boolean
        }
    }

    override fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * This output accepts no seek map. Like endTracks and track below, it throws instead.
     */
    override fun seekMap(seekMap: SeekMap) {
        throw UnsupportedOperationException()
    }

    override fun cancelLoad() {
    }

    @Throws(IOException::class)
    override fun parse(uri: Uri, stream: SourceInputStream): Any? {
        // Only the first line of the stream is read. On an empty stream readLine yields null,
        // which is passed on as is.
        return MediaUtil.parseLine(BufferedReader(InputStreamReader(stream)).readLine())
    }

    open fun isIntersectingEdge(): Boolean {
        // The result depends on the runtime class, so it is true only for IntersectingEdge
        // instances.
        return this is IntersectingEdge
    }

    // Keeps the first and last 512 frames of traces longer than 1024 frames.
    override fun trim(stacks: Array<StackTraceElement>): Array<StackTraceElement> {
        // For a trace of 2000 frames, frames 0–511 and 1488–1999 are kept. Every slot is filled,
        // so requireNoNulls does not throw.
        return if (stacks.size <= 1024) {
            stacks
        } else {
            val lines = arrayOfNulls<StackTraceElement>(1024)
            System.arraycopy(stacks, 0, lines, 0, 512)
            System.arraycopy(
                stacks,
                stacks.size - 512,
                lines,
                512,
                512
            )
            lines.requireNoNulls()
        }
    }

    open fun appendEdgePath(a: Float, b: Float, c: Float, bezierUtils: PathBuilder) {
        // Draws a straight line to (a, 0). b and c are not used.
        bezierUtils.lineTo(a, 0.0f)
    }

    override fun onScrollLimit(deviceId: Int, source: Int, axis: Int, isStart: Boolean) {
    }

    override fun onScrollProgress(deviceId: Int, source: Int, axis: Int, delta: Int) {
    }

    override fun endTracks() {
        throw UnsupportedOperationException()
    }

    /**
     * Kind 24 has a fixed name, and every other kind uses the default object string.
     */
    override fun toString(): String = when (kind) {
        24 -> "EmptyConsumer"
        else -> super.toString()
    }

    override fun track(id: Int, type: Int): ApplicationFeaturesCompanion {
        throw UnsupportedOperationException()
    }

    /**
     * Kind 20 yields an insertion-ordered set. Every other kind yields a TreeMap, which sorts its
     * keys and needs keys that can be compared.
     */
    override fun construct(): Any {
        return when (kind) {
            20 -> LinkedHashSet<Any>()
            else -> TreeMap<Any, Any>()
        }
    }
}
