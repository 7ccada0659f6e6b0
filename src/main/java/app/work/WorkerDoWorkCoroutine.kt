/*
 * Calls the worker's doWork as a resumable step and returns its result unchanged. That result is
 * returned either directly from step 0 or after a resume at label 1. invoke builds a fresh copy
 * bound to the given completion and returns whatever the first step gives, which may be
 * COROUTINE_SUSPENDED.
 */
package app.work

import Ec.Continuation
import Gc.SuspendLambda
import Oc.Function2
import Fc.CoroutineSingletons
import Uc.ResultKt
import androidx.work.CoroutineWorker
import fd.CoroutineScope

/**
 * Coroutine body that runs the work of the given [CoroutineWorker].
 */
internal class WorkerDoWorkCoroutine(
    private val worker: CoroutineWorker,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {
    private var label = 0
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return WorkerDoWorkCoroutine(worker, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        val label1: Any?
        label1 = (create(p1, p2) as WorkerDoWorkCoroutine).invokeSuspend(Unit)
        return label1
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED
        var outcome = result
        when (label) {
            0 -> {
                ResultKt.throwOnFailure(outcome)
                // Set before doWork so that a resume after suspension is handled by branch 1. That
                // branch only rethrows a failed result and otherwise returns the delivered value.
                label = 1
                outcome = worker.doWork(this)
                if (outcome == coroutineSuspended) {
                    return coroutineSuspended
                }
            }

            1 -> ResultKt.throwOnFailure(outcome)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return outcome
    }
}
