/*
 * Coroutine body that resets a BaseWidgetView. create makes a fresh instance bound to the same
 * widget, and invoke runs it at once and returns Unit.
 */
package app.dashboard;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class WidgetLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final BaseWidgetView this$0;

    public WidgetLoadCoroutine(BaseWidgetView baseWidgetView, Continuation continuation) {
        super(2, continuation);
        this.this$0 = baseWidgetView;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new WidgetLoadCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        WidgetLoadCoroutine coroutine = (WidgetLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown, so resetState runs only on a normal start.
        kotlin.ResultKt.throwOnFailure(obj);
        // resetState runs on whatever dispatcher launched this coroutine; nothing here switches
        // threads.
        this.this$0.resetState();
        return Unit.INSTANCE;
    }
}
