/*
 * Suspend lambda that calls showRootView on the presenter's attached view, completing in one
 * invokeSuspend call without suspending. invoke runs a copy made by create, which keeps only the
 * presenter.
 */
package newsticker2;

import app.mvp.BaseFragment;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

public final class HideViewCoroutine extends SuspendLambda implements Function2 {

    public final NewsTickerRepository presenter;

    public HideViewCoroutine(NewsTickerRepository presenter, Continuation continuation) {
        super(2, continuation);
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((HideViewCoroutine) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object newInstance, Continuation completion) {
        return new HideViewCoroutine(this.presenter, completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        PresenterView view = (PresenterView)presenter.getView();
        // The view must also be a BaseFragment, or the cast throws ClassCastException.
        if (view != null) {
            ((BaseFragment)view).showRootView();
            return Unit.INSTANCE;
        }

        // With no view attached, it returns null rather than Unit.INSTANCE, so a caller sees a
        // null result in that case.
        return null;
    }
}
