/*
 * Single-step suspend lambda for IssueDetailPresenter that asks the attached view to show its root
 * view. It finishes without suspending.
 */
package app.common;

import app.mvp.BaseFragment;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class OpenMenuCoroutine extends SuspendLambda implements Function2 {
    public final IssueDetailPresenter presenter;

    public OpenMenuCoroutine(IssueDetailPresenter issueDetailPresenter, Continuation continuation) {
        super(2, continuation);
        this.presenter = issueDetailPresenter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new OpenMenuCoroutine(this.presenter, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Each invocation builds a fresh copy bound to the given continuation and runs it with
        // Unit, so no instance is reused across calls.
        return ((OpenMenuCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        ShelfView shelfView = (ShelfView) this.presenter.getView();
        // The view must be a ShelfView that is also a BaseFragment, or a cast throws. With no view
        // attached, the lambda returns null rather than Unit.
        if (shelfView != null) {
            ((BaseFragment) shelfView).showRootView();
            return Unit.INSTANCE;
        }
        return null;
    }
}
