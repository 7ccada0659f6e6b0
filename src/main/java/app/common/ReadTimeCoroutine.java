/*
 * Suspend lambda that returns MainScreenPresenter's current storage size, taken from
 * fileUtil.getStorageSize and boxed as a Long. It completes in a single step without suspending.
 */
package app.common;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ReadTimeCoroutine extends SuspendLambda implements Function2 {
    public final MainScreenPresenter presenter;

    public ReadTimeCoroutine(MainScreenPresenter mainScreenPresenter, Continuation continuation) {
        super(2, continuation);
        this.presenter = mainScreenPresenter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ReadTimeCoroutine(this.presenter, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Creates a new instance for the passed continuation and runs it immediately, with Unit as
        // the resumed value.
        return ((ReadTimeCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed Result has its exception rethrown here, before the size is read.
        ResultKt.throwOnFailure(result);
        return Long.valueOf(this.presenter.fileUtil.getStorageSize());
    }
}
