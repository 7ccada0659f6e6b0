/*
 * Coroutine body that reports a failed voucher consumption by showing the given message on the
 * auth screen, if that screen still exists, and logging the throwable. The constructor captures
 * the controller, message and error. create copies them into a fresh instance for each run. invoke
 * builds that instance, runs its body once with Unit as the resumed value and returns Unit.
 */
package app.auth;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity;

import kotlinx.coroutines.CoroutineScope;

import java.lang.ref.Reference;

import timber.log.Timber;

public final class ConsumeVoucherErrorAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Throwable error;
    public final String message;
    public final AuthController state;

    /**
     * The arity 2 given to the superclass matches the two arguments of invoke, the scope and the
     * continuation.
     */
    public ConsumeVoucherErrorAction(AuthController authController, String str, Throwable th, Continuation continuation) {
        super(2, continuation);
        this.state = authController;
        this.message = str;
        this.error = th;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        String str = this.message;
        Throwable th = this.error;
        return new ConsumeVoucherErrorAction(this.state, str, th, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ConsumeVoucherErrorAction bookmarksActionModeCallback = (ConsumeVoucherErrorAction) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        bookmarksActionModeCallback.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the resumed value is a failure result, so the rest of the body runs only
        // after a successful resume.
        ResultKt.throwOnFailure(obj);
        Reference reference = this.state.activityRef;
        // The controller holds the screen only through a Reference. A null reference and a cleared
        // one both give null, and then no message is shown.
        AuthView activity = reference != null ? (AuthView) reference.get() : null;
        if (activity != null) {
            ((AuthActivity) activity).showMessage(this.message);
        }
        // Logging runs whether or not a screen was found, so the error is recorded even after the
        // screen is gone.
        Timber.e(this.error, "AuthActivity -> consumeVoucher error", new Object[0]);
        return Unit.INSTANCE;
    }
}
