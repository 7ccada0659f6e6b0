/*
 * Holds an MvpView through a weak reference along with coroutine jobs keyed by tag. attachView
 * must come before checkViewAttached, and detachView drops the reference and cancels every tracked
 * job.
 */
package at.apa.pdfwlclient.ui

import kotlinx.coroutines.Job
import v0.MvpView
import java.lang.ref.WeakReference

abstract class BasePresenter {

    /**
     * Weak, so the presenter does not keep the view alive; getView returns null once it is
     * collected.
     */
    private var viewRef: WeakReference<MvpView>? = null

    private val jobs = mutableMapOf<String, Job>()

    open fun attachView(view: MvpView) {
        viewRef = WeakReference(view)
    }

    fun checkViewAttached() {
        if (!isViewAttached()) throw MvpViewNotAttachedException()
    }

    open fun detachView() {
        viewRef?.clear()
        viewRef = null
        cancelJobs()
    }

    fun getView(): MvpView? = viewRef?.get()

    private fun cancelJobs() {
        for(job in jobs.values) job.cancel()
        jobs.clear()
    }

    fun isViewAttached(): Boolean = getView() != null

    /**
     * block is not called at all while the tag has an entry, even a finished job, until detachView
     * clears the map.
     */
    protected fun launchJob(jobTag: String, block: () -> Job) {
        if (jobs[jobTag] != null) return else jobs[jobTag] = block()
    }

    class MvpViewNotAttachedException() : RuntimeException(
        "Please call Presenter.attachView(MvpView) before" +
                " requesting data to the Presenter")
}
