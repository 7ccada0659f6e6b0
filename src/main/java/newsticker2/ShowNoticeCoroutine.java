/*
 * Suspend lambda that shows the newsticker_selected_item message on the presenter's view and then
 * hides that view's root, finishing in one invokeSuspend call. invoke runs a copy made by create,
 * which keeps only the presenter.
 */
package newsticker2;

import app.mvp.BaseFragment;

import at.apa.pdfwlclient.R;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

public final class ShowNoticeCoroutine extends SuspendLambda implements Function2 {

    public final NewsTickerRepository presenter;

    public ShowNoticeCoroutine(NewsTickerRepository presenter, Continuation continuation) {
        super(2, continuation);
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ShowNoticeCoroutine) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object newInstance, Continuation completion) {
        return new ShowNoticeCoroutine(this.presenter, completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        // Both steps cast the view to BaseFragment, so an attached view of any other kind throws
        // ClassCastException.
        PresenterView view = (PresenterView)presenter.getView();
        if (view != null) {
            ((BaseFragment)view).showMessageResource(R.string.newsticker_selected_item);
        }

        view = (PresenterView)presenter.getView();
        if (view != null) {
            ((BaseFragment)view).hideRootView();
            return Unit.INSTANCE;
        }

        // Returns null instead of Unit.INSTANCE when no view is attached at the second read, even
        // if the message was already shown.
        return null;
    }
}
