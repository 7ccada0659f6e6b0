package app.api.hashing

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.withLock

// Registers the caller's job as the current mutation, cancelling the previous one, and runs
// the block while holding the lock.
class MutationSuspendLambda(
    private val mutex: MutationState,
    private val block: suspend () -> Any?,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Throws if the scope has no Job; the block must run inside a coroutine with a job.
        val myJob: Job = scope.coroutineContext[Job]!!
        val myJobEntry = MutationJob(myJob)
        val atomicRef = mutex.state
        while (true) {
            val current = atomicRef.get()
            // Both sides use the same priority, so this comparison never throws and a new mutation
            // always replaces the current one.
            if (current != null && MutatePriority.Default.compareTo(MutatePriority.Default) < 0) {
                throw CancellationException("Current mutation had a higher priority")
            }
            // Retries until the swap succeeds, so a racing mutation cannot be lost; the replaced
            // job is cancelled only after the swap.
            if (atomicRef.compareAndSet(current, myJobEntry)) {
                current?.job?.cancel(MutationInterruptedException("Mutation interrupted", 0))
                break
            }
        }
        // The lock makes blocks run one after another even while the previous job is cancelling.
        return mutex.lock.withLock {
            try {
                block()
            } finally {
                // Clear the entry unless another mutation has replaced it
                while (!atomicRef.compareAndSet(myJobEntry, null) && atomicRef.get() == myJobEntry) {
                }
            }
        }
    }
}
