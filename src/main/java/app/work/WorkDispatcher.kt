package app.work

import Ec.CoroutineContext
import fd.CoroutineDispatcher
import fd.Dispatchers

/**
 * A dispatcher that forwards all work to the default dispatcher.
 */
object WorkDispatcher : CoroutineDispatcher() {

    /**
     * Every call is forwarded here, so this object schedules work exactly as the default
     * dispatcher does.
     */
    @JvmField
    val delegate = Dispatchers.Default

    override fun dispatch(context: CoroutineContext, block: Runnable) {
        delegate.dispatch(context, block)
    }

    /**
     * Defers to the delegate so no extra dispatch is added on top of its own decision.
     */
    override fun isDispatchNeeded(context: CoroutineContext): Boolean {
        return delegate.isDispatchNeeded(context)
    }
}
