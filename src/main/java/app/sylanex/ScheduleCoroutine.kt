/*
 * Subscribes a SearchView2 built from key and listener to the app state holder's flow, and stays
 * suspended in that collection. invoke starts a fresh copy from step 0. It then returns
 * COROUTINE_SUSPENDED whatever that step returned, so callers always see it as suspended.
 */
package app.sylanex

import Ec.Continuation
import Gc.SuspendLambda
import Oc.Function2
import Fc.CoroutineSingletons
import Uc.ResultKt
import Ac.KotlinNothingValueException
import fd.CoroutineScope
import id.StateHolder
import n5.AppState

internal class ScheduleCoroutine(
    private val key: String,
    private val listener: PdfPresenter,
    completion: Continuation<Any?>?,
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any?> {
    private var label = 0
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ScheduleCoroutine(key, listener, completion as Continuation<Any?>)
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any? {
        (create(p1, p2) as ScheduleCoroutine).invokeSuspend(Unit)
        return CoroutineSingletons.COROUTINE_SUSPENDED
    }

    override fun invokeSuspend(result: Any?): Any? {
        val coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                ResultKt.throwOnFailure(result)
                val owner: StateHolder = AppState.stateHolder
                val search = SearchView2(key, listener, 1)
                // Set before collecting so that a resume after the collection enters branch 1.
                label = 1
                // Collecting never completes normally.
                owner.flow.collect(search, this)
                return coroutineSuspended
            }

            // Reaching this branch means collection ended. A failure is rethrown, and a normal end
            // throws KotlinNothingValueException, because the code treats completion as
            // impossible.
            1 -> {
                ResultKt.throwOnFailure(result)
                throw KotlinNothingValueException(0)
            }

            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }
}
