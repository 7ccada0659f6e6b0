/*
 * Suspend lambda that shows the newsticker_filter_message_title snackbar on the presenter's view
 * and then hides that view's root. It does this in one invokeSuspend call with no suspension.
 * invoke runs a copy made by create, which keeps only the presenter.
 */
package newsticker2;

import app.mvp.BaseFragment;

import app.util.AppUtilsKt;

import at.apa.pdfwlclient.R;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

public final class ShowMessageCoroutine extends SuspendLambda implements Function2 {

    public final NewsTickerRepository presenter;

    public ShowMessageCoroutine(NewsTickerRepository presenter, Continuation continuation) {
        super(2, continuation);
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ShowMessageCoroutine) this.create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object newInstance, Continuation completion) {
        return new ShowMessageCoroutine(this.presenter, completion);
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure($result);
        PresenterView view = (PresenterView)presenter.getView();
        if (view != null) {
            // Builds the snackbar from the string resource with showFragmentSnackbarResource and
            // hands that result to showActionSnackbar. The view must be a BaseFragment, or the
            // cast throws.
            AppUtilsKt.showActionSnackbar(AppUtilsKt.showFragmentSnackbarResource((BaseFragment)view, R.string.newsticker_filter_message_title));
        }

        // The view is fetched again, so hideRootView is skipped on its own if no view is attached
        // at this point.
        view = (PresenterView)presenter.getView();
        if (view != null) {
            ((BaseFragment)view).hideRootView();
        }

        return Unit.INSTANCE;
    }
}
