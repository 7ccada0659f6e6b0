/*
 * Keeps a presenter's view through a weak reference and tracks its coroutine jobs by key.
 * attachView must run before checkAttached passes; createJob starts at most one job per key, and
 * detachView clears the reference and cancels every job.
 */
package app.mvp

import app.core2.IllegalStateError
import timber.log.Timber
import kotlinx.coroutines.Job
import java.lang.ref.WeakReference

// The base of every presenter: the view it is attached to (held weakly) and its running jobs by key
abstract class BasePresenter<V> {

    var reference: WeakReference<V>? = null

    /**
     * Keyed by a nullable string and kept in insertion order; null is a valid key.
     */
    val payload = LinkedHashMap<String?, Job>()

    open fun attachView(view: V) {
        reference = WeakReference<V>(view)
    }

    open fun checkAttached() {
        if (!isAttached) {
            throw IllegalStateError("Please call Presenter.attachView(MvpView) before requesting data to the Presenter", 4)
        }
    }

    open fun clearSubscriptions() {
        // Cancelling before clearing stops every job, not just forgets it.
        val jobs = payload
        for (job in jobs.values) {
            job.cancel(null)
        }
        jobs.clear()
        Timber.v("Event -> clearSubscriptions in " + reference?.get() + ", runningEventJobs=" + jobs + " ")
    }

    open fun detachView() {
        if (reference != null) (reference as WeakReference<*>).clear()
        reference = null
        clearSubscriptions()
    }

    open val view: V?
        get() = reference?.get()

    /**
     * The creator runs only when no job is stored under the key, so a second call with the same
     * key is ignored, even when the stored job has already finished, until clearSubscriptions
     * empties the map.
     */
    open fun createJob(key: String?, creator: () -> Job) {
        val jobs = payload
        if (jobs[key] == null) {
            jobs[key] = creator.invoke()
            Timber.v("Event -> registerNewJob " + key + " in " + reference?.get() + ", runningEventJobs=" + jobs)
        }
    }

    /**
     * False when no view was attached, after detachView, or once the view has been garbage
     * collected.
     */
    open val isAttached: Boolean
        get() = reference?.run{(this as WeakReference<*>).get() != null} ?: false
}
