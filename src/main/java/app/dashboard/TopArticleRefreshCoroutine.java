/*
 * Coroutine body that turns on a WidgetViewTopArticle's progress indicator. create makes a fresh
 * instance for the same widget, and invoke runs it at once and returns Unit.
 */
package app.dashboard;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class TopArticleRefreshCoroutine extends SuspendLambda implements Function2 {
    public final WidgetViewTopArticle this$0;

    public TopArticleRefreshCoroutine(WidgetViewTopArticle widgetViewTopArticle, Continuation continuation) {
        super(2, continuation);
        this.this$0 = widgetViewTopArticle;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return new TopArticleRefreshCoroutine(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TopArticleRefreshCoroutine coroutine = (TopArticleRefreshCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown before the progress view changes; otherwise
        // setProgressVisible(true) is the only effect on the widget.
        kotlin.ResultKt.throwOnFailure(obj);
        int i = WidgetViewTopArticle.$stable;
        this.this$0.setProgressVisible(true);
        return Unit.INSTANCE;
    }
}
