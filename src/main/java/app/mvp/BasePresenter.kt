package app.mvp

import Nb.k_2
import Nb.l
import android.content.Context
import android.content.IntentFilter
import android.util.SparseIntArray
import android.view.MenuItem
import app.errors.IllegalStateError
import timber.log.Timber
import app.receiver.EventReceiver
import app.util.logVerbose
import k.B_2
import kotlinx.coroutines.Job
import p.r_2
import s1.a_2
import x.P
import java.lang.ref.WeakReference

// What reference and payload hold depends on type
abstract class BasePresenter private constructor(
    val type: Int,
    var reference: Any?,
    var payload: Any?
) {

    /**
     * Each type sets up its own slots: 1 a two-slot array, 4 two SparseIntArrays, any other type a
     * map of jobs by key.
     */
    constructor(type: Int): this(type, null, null) {
        when(type) {
            1 -> {
                this.payload = IntArray(2)
            }
            4 -> {
                this.reference = SparseIntArray()
                this.payload = SparseIntArray()
            }

            else -> {
                this.payload = LinkedHashMap<String?, Job>()
            }
        }
    }

    constructor(
        content: String,
        parameters: List<k_2>
    ) : this(3, content, parameters)

    constructor(
        reference: Context
    ) : this(6, reference, null)

    constructor(
        reference: String?,
        payload: Boolean?
    ) : this(2, reference, payload)

    constructor(
        reference: B_2
    ) : this(5, null, reference)

    open fun attachView(view: IssueSelectionListener?) {
        reference = WeakReference<IssueSelectionListener?>(view)
    }

    open fun checkAttached() {
        if (!isAttached) {
            throw IllegalStateError("Please call Presenter.attachView(MvpView) before requesting data to the Presenter", 4)
        }
    }

    /**
     * Valid only for type 4, where reference holds a SparseIntArray.
     */
    open fun clearCache() {
        (reference as SparseIntArray).clear()
    }

    open fun clearSubscriptions() {
        // Valid only for types whose payload is the job map; cancelling before clearing stops
        // every job, not just forgets it.
        val jobs = payload as LinkedHashMap<String?, Job>
        for (job in jobs.values) {
            job.cancel(null)
        }
        jobs.clear()
        Timber.v("Event -> clearSubscriptions in " + (reference as WeakReference<IssueSelectionListener?>?)?.get() + ", runningEventJobs=" + jobs + " ")
    }

    abstract fun createIntentFilter(): IntentFilter

    abstract fun createJob(key: String): Any?

    open fun detachView() {
        // After detaching, isAttached is false and every job is cancelled.
        if (reference != null) (reference as WeakReference<*>).clear()
        reference = null
        clearSubscriptions()
    }

    abstract fun getSpanSizes(itemPosition: Int): IntArray

    abstract val spanCount: Int

    open fun wrapMenuItem(item: MenuItem?): MenuItem? {
        // Only a_2 items get wrapped; each wrapper is made once and cached, so the same item
        // always returns the same wrapper.
        if (item is a_2) {
            if (payload == null) {
                payload = P<a_2, MenuItem>(0)
            }
            var wrapper: MenuItem? = (payload as P<a_2, MenuItem>).get(item)
            if (wrapper == null) {
                wrapper = r_2(reference as Context, item)
                (payload as P<a_2, MenuItem>).put(item, wrapper)
            }
            return wrapper
        }
        return item
    }

    abstract fun measureItem(itemPosition: Int): Int

    /**
     * Counts the full rows before position, packing items left to right. Example with spanCount 3
     * and sizes 2,2,1: item 2 starts a second row (2+2 > 3), so it is in row 1.
     */
    open fun countRows(position: Int, spanCount: Int): Int {
        val itemSizes = measureItem(position)
        var count = 0
        var currentRowSize = 0
        var index = 0
        while (index < position) {
            val size = measureItem(index)
            currentRowSize += size
            // An exact fill closes the row; an overflow closes it and the overflowing item starts
            // the next row.
            if (currentRowSize == spanCount) {
                ++count
                currentRowSize = 0
            } else if (currentRowSize > spanCount) {
                ++count
                currentRowSize = size
            }
            ++index
        }
        // If the item itself does not fit in the remaining space it goes to the next row.
        return if (currentRowSize + itemSizes > spanCount) {
            count + 1
        } else count
    }

    /**
     * Returns the column where the item starts. Example with spanCount 3 and sizes 1,1,2: the
     * third item does not fit after 1+1, so it starts a new row at offset 0.
     */
    open fun offsetInRow(itemPosition: Int, spanCount: Int): Int {
        val itemSizes = measureItem(itemPosition)
        // A full-width item always starts at column 0.
        if (itemSizes == spanCount) return 0
        var offset = 0
        var index = 0
        while (true) {
            var currentRowSize = offset
            if (index >= itemPosition) {
                if (currentRowSize + itemSizes <= spanCount) return currentRowSize
                break
            }
            val size = measureItem(index)
            currentRowSize += size
            offset = if (currentRowSize == spanCount) {
                0
            } else if (currentRowSize > spanCount) {
                size
            } else {
                currentRowSize
            }
            ++index
        }
        return 0
    }

    open val text: String
        get() = reference as String?
            ?: throw UninitializedPropertyAccessException("lateinit property text has not been initialized")

    open fun getParameter(name: String): String? {
        for (parameter in payload as List<k_2>) {
            // Names are compared ignoring case; the first match wins.
            if (parameter.a.equals(name, true)) {
                return parameter.b
            }
        }
        return null
    }

    abstract fun reset()

    abstract fun getSpanOffsets(itemPosition: Int): IntArray

    open val view: IssueSelectionListener?
        get() = (reference as WeakReference<IssueSelectionListener?>?)?.get()

    open fun createJob(key: String?, creator: () -> Job) {
        val jobs = payload as LinkedHashMap<String?, Job>
        // A key that already has a job keeps it; the creator is not run again.
        if (jobs[key] == null) {
            jobs[key] = creator.invoke()
            Timber.v("Event -> registerNewJob " + key + " in " + (reference as WeakReference<IssueSelectionListener?>?)?.get() + ", runningEventJobs=" + jobs)
        }
    }

    open fun reorderPair(itemPosition: Int, targetPosition: Int): IntArray? {
        // Negative positions and a move onto itself give null. The returned array is reused and
        // overwritten by the next call.
        if (itemPosition < 0 || targetPosition < 0 || itemPosition == targetPosition) {
            return null
        }
        val array = payload as IntArray
        array[0] = itemPosition
        array[1] = targetPosition
        return array
    }

    open fun registerReceiver() {
        // Any earlier receiver is dropped first so only one is ever registered.
        unregisterReceiver()
        val filter: IntentFilter = createIntentFilter()
        // With no actions nothing is registered.
        if (filter.countActions() == 0) {
            return
        }
        if (reference == null) {
            reference = EventReceiver(4, this)
        }
        (payload as B_2).k_3.registerReceiver(reference as EventReceiver, filter)
    }

    open fun unregisterReceiver() {
        val receiver = reference as EventReceiver?
        if (receiver != null) {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // that case is ignored.
            try {
                (payload as B_2).k_3.unregisterReceiver(receiver)
            } catch (ignored: IllegalArgumentException) {
            }
            reference = null
        }
    }

    open val isAttached: Boolean
        get() = reference?.run{(this as WeakReference<*>).get() != null} ?: false

    override fun toString(): String {
        return when(type) {
            3 -> {
                var content = reference as String
                val p = (payload as List<k_2>)
                if (p.isNotEmpty()) {
                    // Each parameter adds "; ", "=" and the value, hence name + value + 3; quoting
                    // and escapes can still exceed this.
                    val capacity = content.length + p.sumOf { (it.b.length + it.a.length + 3) }
                    val builder = StringBuilder(capacity).append(content)
                    for (i in 0..p.lastIndex) {
                        val parameter = p[i]
                        builder.append("; ").append(parameter.a).append("=")
                        with(parameter.b) {
                            // Already quoted values and values without separators are written as they are
                            if (
                                isNotEmpty() && (
                                        isQuoted(this) ||
                                                none {
                                                    it in l.a
                                                }
                                        )
                            ) {
                                builder.append(this)
                            } else {
                                // Other values are quoted with backslash, quote and control
                                // characters escaped, e.g. a"b becomes "a\"b".
                                builder.append('"')
                                for (char in this) {
                                    when (char) {
                                        '\\' -> builder.append("\\\\")
                                        '\n' -> builder.append("\\n")
                                        '\r' -> builder.append("\\r")
                                        '\t' -> builder.append("\\t")
                                        '"' -> builder.append("\\\"")
                                        else -> builder.append(char)
                                    }
                                }
                                builder.append('"')
                            }
                        }
                    }
                    content = builder.toString()
                }
                content
            }

            else -> super.toString()
        }
    }

    // True when the value is wrapped in quotes and every inner quote is escaped
    private fun isQuoted(value: String): Boolean {
        if (value.length < 2) return false
        if (value.first() != '"' || value.last() != '"') return false
        // Every inner quote must be preceded by an odd number of backslashes; "a\"b" counts as
        // quoted, "a"b" does not.
        var index = 1
        do {
            index = value.indexOf('"', index)
            if (index == value.lastIndex) break
            var slashes = 0
            var slashIndex = index - 1
            while (value[slashIndex] == '\\') {
                slashes++
                slashIndex--
            }
            if (slashes % 2 == 0) return false
            index++
        } while (index < value.length)
        return true
    }
}
