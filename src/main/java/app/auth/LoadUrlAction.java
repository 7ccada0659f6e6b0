/*
 * Coroutine body run after a voucher has been consumed. It formats the voucher's validity with the
 * controller's context and date helper, then passes that text and the controller's issue id to the
 * auth screen. As with the error action, create makes a fresh instance with the same controller
 * and voucher, and invoke runs the body once and returns Unit.
 */
package app.auth;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import app.model.api.Voucher;

import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity;

import kotlinx.coroutines.CoroutineScope;

import java.lang.ref.Reference;

public final class LoadUrlAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AuthController state;
    /**
     * Voucher whose validity text is formatted for the screen.
     */
    public final Voucher urlBuilder;

    public LoadUrlAction(AuthController authController, Voucher voucher, Continuation continuation) {
        super(2, continuation);
        this.state = authController;
        this.urlBuilder = voucher;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoadUrlAction(this.state, this.urlBuilder, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        LoadUrlAction bookmarksActionModeCallback = (LoadUrlAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        bookmarksActionModeCallback.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        Reference reference = this.state.activityRef;
        // If the screen reference is missing or already cleared, nothing is formatted or shown and
        // the body just returns Unit.
        AuthView activity = reference != null ? (AuthView) reference.get() : null;
        if (activity != null) {
            String str = this.state.issueId;
            AuthController authController = this.state;
            // Formatting happens only once a screen exists, and the context and date helper are
            // read from the controller at that moment, not when the action was created.
            String formatValidity = this.urlBuilder.formatValidity(authController.context, authController.dateHelper);
            ((AuthActivity) activity).onVoucherConsumed(str, formatValidity);
        }
        return Unit.INSTANCE;
    }
}
