/*
 * Suspend lambda bound to an IssueDetailPresenter. When run, it shows the root view of the
 * presenter's attached view and completes in one step.
 */
package app.common;

import app.mvp.BaseFragment;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class OpenMenuCoroutineTwo extends SuspendLambda implements Function2 {
    public final IssueDetailPresenter presenter;

    public OpenMenuCoroutineTwo(IssueDetailPresenter issueDetailPresenter, Continuation continuation) {
        super(2, continuation);
        this.presenter = issueDetailPresenter;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // create ignores its first argument and copies only the presenter, pairing it with the new
        // continuation.
        return new OpenMenuCoroutineTwo(this.presenter, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((OpenMenuCoroutineTwo) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // Two casts apply: the result of getView to ShelfView, then to BaseFragment. A view that
        // is not a BaseFragment raises ClassCastException.
        ShelfView shelfView = (ShelfView) this.presenter.getView();
        if (shelfView != null) {
            ((BaseFragment) shelfView).showRootView();
            return Unit.INSTANCE;
        }
        // With no attached view, the lambda yields null instead of Unit.
        return null;
    }
}
