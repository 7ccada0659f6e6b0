/*
 * Suspend lambda that shows its stored NewsTickerItem on the presenter's view and then hides that
 * view's root. No step suspends, so one invokeSuspend call finishes the work and returns Unit.
 */
package newsticker2;

import app.mvp.BaseFragment;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import newsticker.NewsTickerItem;

public final class ApplyStateCoroutine extends SuspendLambda implements Function2 {

    public final NewsTickerRepository presenter;

    public final NewsTickerItem state;

    public ApplyStateCoroutine(NewsTickerRepository presenter, NewsTickerItem state, Continuation continuation) {
        super(2, continuation);
        this.presenter = presenter;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Runs a new copy made by create rather than this instance, with Unit as the resumed
        // value, and create ignores p1.
        return ((ApplyStateCoroutine) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object newInstance, Continuation completion) {
        return new ApplyStateCoroutine(this.presenter, this.state, completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // The view must be a ContentFragment here and a BaseFragment below, or the casts throw
        // ClassCastException. A null view skips the step.
        PresenterView view = (PresenterView)presenter.getView();
        if (view != null) {
            ((ContentFragment)view).showNewsTickerItem(this.state);
        }

        // The view is read again rather than reused, so each step checks for null on its own.
        view = (PresenterView)presenter.getView();
        if (view != null) {
            ((BaseFragment)view).hideRootView();
        }

        return Unit.INSTANCE;
    }
}
