/*
 * Suspend lambda that reads the storage size from the presenter's fileUtil and returns it
 * formatted by AppUtilsKt.formatFileSize, finishing in one step.
 */
package app.common;

import app.util.AppUtilsKt;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import kotlin.Unit;

public final class ReadTimeFormatCoroutine extends SuspendLambda implements Function2 {
    public final MainScreenPresenter presenter;

    public ReadTimeFormatCoroutine(MainScreenPresenter mainScreenPresenter, Continuation continuation) {
        super(2, continuation);
        this.presenter = mainScreenPresenter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The scope argument is dropped, and only the presenter and the new continuation go into
        // the copy.
        return new ReadTimeFormatCoroutine(this.presenter, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ReadTimeFormatCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // throwOnFailure turns a failed Result input into a thrown exception, so no size is read
        // or formatted.
        ResultKt.throwOnFailure(result);
        return AppUtilsKt.formatFileSize(this.presenter.fileUtil.getStorageSize());
    }
}
