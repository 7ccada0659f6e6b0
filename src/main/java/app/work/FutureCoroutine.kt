/*
 * Runs a suspendable block once and reports its outcome through the completer. A value is passed
 * to set, a CancellationException cancels the completer's future, and any other throwable is
 * passed to setException. create stores its value argument, and step 0 hands that value to the
 * block as its scope. Label 1 marks a resume after the block suspended.
 */
package app.work

import Ec.Continuation
import Gc.SuspendLambda
import Oc.Function2
import Fc.CoroutineSingletons
import Uc.ResultKt
import e1.Completer
import fd.CoroutineScope
import java.util.concurrent.CancellationException

/**
 * A Coroutine that executes the provided suspendable [block] and sends its value to the
 * provided [completer].
 */
internal class FutureCoroutine(
    private val block: Function2<CoroutineScope?, Continuation<Any?>, Any?>,
    private val completer: Completer,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion),
    Function2<CoroutineScope, Continuation<Any?>, Any?> {
    private var value: Any? = null
    private var label = 0
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val coroutine = FutureCoroutine(block, completer, completion as Continuation<Any?>)
        coroutine.value = value
        return coroutine
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as FutureCoroutine).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED
        var outcome = result
        var coroutineScope: CoroutineScope? = null
        when (label) {
            0 -> {
                ResultKt.throwOnFailure(outcome)
                // The scope comes only from create's value argument. An instance not made through
                // create passes null to the block.
                coroutineScope = value as CoroutineScope?
            }

            1 -> {}
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        try {
            if (label == 0) {
                // Set before calling the block so that a resumed call skips the block and only
                // checks the delivered result before setting it.
                label = 1
                outcome = block.invoke(coroutineScope, this)
                if (outcome === coroutineSuspended) {
                    return coroutineSuspended
                }
            } else {
                ResultKt.throwOnFailure(outcome)
            }
            completer.set(outcome)
        } catch (cancellation: CancellationException) {
            // The completer is marked as set, and its future is cancelled with interruption. Tag,
            // future and cancellation future are cleared only when that cancel succeeds. A null
            // future leaves the completer as it is.
            completer.attemptedSetting = true
            completer.future?.let {
                if (it.delegate.cancel(true)) {
                    completer.tag = null
                    completer.future = null
                    completer.cancellationFuture = null
                }
            }
        } catch (throwable: Throwable) {
            completer.setException(throwable)
        }
        // Returns Unit on every path that does not suspend, so the outcome reaches callers only
        // through the completer.
        return Unit
    }
}
