/*
 * Suspend lambda that configures a builder on the MainActivity behind MainScreenPresenter's view.
 * The builder gets a resource text, the ClientUpdateInfo's infoText and two buttons, and then c is
 * called on it. The lambda finishes in one step.
 */
package app.common;

import app.model.api.ClientUpdateInfo;

import app.util.DeleteConfirmListener;
import app.util.DismissClickListener;

import at.apa.pdfwlclient.ui.main.MainActivity;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ShowAccessibilityDialogCoroutine extends SuspendLambda implements Function2 {
    public final MainScreenPresenter presenter;
    public final ClientUpdateInfo updateInfo;

    public ShowAccessibilityDialogCoroutine(MainScreenPresenter mainScreenPresenter, ClientUpdateInfo clientUpdateInfo, Continuation continuation) {
        super(2, continuation);
        this.presenter = mainScreenPresenter;
        this.updateInfo = clientUpdateInfo;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ShowAccessibilityDialogCoroutine(this.presenter, this.updateInfo, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Copies presenter and updateInfo into a fresh instance for the given continuation and
        // runs it at once with Unit.
        return ((ShowAccessibilityDialogCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MainView mainView = (MainView) this.presenter.getView();
        if (mainView != null) {
            // The attached MainView must be a MainActivity, or this cast throws.
            MainActivity mainActivity = (MainActivity) mainView;
            k.j_2 builder = new k.j_2(mainActivity);
            k.g_2 params = builder.a;
            params.d = params.a.getText(2131952975);
            ClientUpdateInfo clientUpdateInfo = this.updateInfo;
            params.f = clientUpdateInfo.infoText;
            // The positive handler receives both the update info and this builder.
            builder.setPositiveButton(2131952976, new DeleteConfirmListener(2, clientUpdateInfo, builder));
            builder.setNegativeButton(2131951843, new DismissClickListener(4));
            // c runs only after the text fields and both buttons are set on the builder.
            builder.c();
            return Unit.INSTANCE;
        }
        // Without an attached view, nothing is built and null is returned instead of Unit.
        return null;
    }
}
