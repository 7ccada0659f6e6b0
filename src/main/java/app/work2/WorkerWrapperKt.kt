/*
 * Lets coroutines wait on a listenable Result. If the result is already done, await returns
 * through completed. Otherwise it suspends, registering a listener that resumes the continuation
 * and a cancellation hook tied to the worker.
 */
package app.work2

import app.callbacks.ContinuationRunnable
import app.future.Result
import app.runtime.CancellationCallback
import app.work.DirectExecutor
import app.work.Logger
import app.work.Worker
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.ExecutionException

val TAG: String = Logger.tagWithPrefix("WorkerWrapper")

public suspend fun <T> Result<T>.await(worker: Worker): T {
    // On this fast path a failed result throws its cause rather than the ExecutionException
    // wrapper.
    try {
        if (isDone) {
            // We wrap this into a utility function, because `get()` throws exceptions
            return completed()
        }
    } catch (e: ExecutionException) {
        // Rethrow the original exception
        throw e.cause!!
    }

    return suspendCancellableCoroutine<T> { continuation ->
        addListener(
            ContinuationRunnable(this, continuation, 1),
            DirectExecutor.INSTANCE
        )

        continuation.invokeOnCancellation(CancellationCallback(3, worker, this))
    }
}

/**
 * Retries get() after each interrupt until it returns, then re-sets the thread's interrupt flag so
 * the interrupt is not lost.
 */
private fun <T> Result<T>.completed(): T {
    var interrupted = false
    try {
        while (true) {
            try {
                return this.get()
            } catch (e: InterruptedException) {
                interrupted = true
            }
        }
    } finally {
        if (interrupted) Thread.currentThread().interrupt()
    }
}
