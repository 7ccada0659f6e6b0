/*
 * A coroutine body whose first step always throws IllegalStateException("Not implemented"), so any
 * work that runs it fails. invoke would return Unit, but the exception from step 0 propagates out
 * of invoke before that.
 */
package app.work

import Ec.Continuation
import Gc.SuspendLambda
import Oc.Function2
import Uc.ResultKt
import androidx.work.CoroutineWorker
import fd.CoroutineScope

/**
 * Coroutine body for the worker that always fails with "Not implemented".
 */
internal class WorkerStubCoroutine(
    private val worker: CoroutineWorker,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {
    private var label = 0
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return WorkerStubCoroutine(worker, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        (create(p1, p2) as WorkerStubCoroutine).invokeSuspend(Unit)
        return Unit
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (label) {
            0 -> {
                ResultKt.throwOnFailure(result)
                // Set before throwing, so a later resume would land in branch 1. Branch 1 rethrows
                // a failed result or returns the delivered value.
                label = 1
                throw IllegalStateException("Not implemented")
            }

            1 -> {
                ResultKt.throwOnFailure(result)
                return result
            }

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
