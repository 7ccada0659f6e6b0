/*
 * Shows a text message on a screen reached only through a weak reference, as the body of a
 * two-parameter suspend lambda. invoke makes a fresh copy with create, runs its body once and
 * returns Unit. If the reference is null or cleared, or its ShelfListener is neither a
 * MainBaseFragment nor a BaseActivity, the message is dropped without error.
 */
package app.util;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;
import app.common.MainBaseFragment;
import app.common.ShelfListener;
import app.mvp.BaseActivity;
import kotlinx.coroutines.CoroutineScope;

public final class WeakScreenTextUpdate extends SuspendLambda implements Function2<Object, Object, Object> {
    public final WeakReference target;
    public final String text;

    public WeakScreenTextUpdate(WeakReference weakReference, String text, Continuation continuation) {
        super(2, continuation);
        this.target = weakReference;
        this.text = text;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new WeakScreenTextUpdate(this.target, this.text, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        WeakScreenTextUpdate weakScreenTextUpdate = (WeakScreenTextUpdate) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        weakScreenTextUpdate.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        WeakReference weakReference = this.target;
        // The weak reference lets the screen be garbage collected while the coroutine is pending;
        // get() returns null once that has happened.
        ShelfListener shelfListener = weakReference != null ? (ShelfListener) weakReference.get() : null;
        // The fragment check comes first, so an object that is both types is handled as a
        // fragment.
        if (shelfListener instanceof MainBaseFragment) {
            ((MainBaseFragment) shelfListener).showMessage(this.text);
        } else if (shelfListener instanceof BaseActivity) {
            ((BaseActivity) shelfListener).showMessage(this.text);
        }
        return Unit.INSTANCE;
    }
}
