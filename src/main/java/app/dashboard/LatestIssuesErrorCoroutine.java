/*
 * Coroutine body that runs when loading the latest issues fails: it clears the widget's fetched
 * flag, hides the loading indicator and logs the error together with the widget's name.
 */
package app.dashboard;


import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class LatestIssuesErrorCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Throwable $error;
    public final LatestIssuesWidgetBase this$0;

    public LatestIssuesErrorCoroutine(LatestIssuesWidgetBase latestIssuesWidgetBase, Throwable th, Continuation continuation) {
        super(2, continuation);
        this.this$0 = latestIssuesWidgetBase;
        this.$error = th;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets a fresh instance carrying the same widget and error.
        return new LatestIssuesErrorCoroutine(this.this$0, this.$error, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs the body right away and always returns Unit, because the body has no suspension
        // point.
        LatestIssuesErrorCoroutine coroutine = (LatestIssuesErrorCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // Leaves widgetFetched false, the same state the successful load path ends in.
        this.this$0.widgetFetched.set(false);
        this.this$0.showLoading(false);
        timber.log.Timber.Forest logger = timber.log.Timber.Forest;
        Throwable th = this.$error;
        // If the error has no message, string concatenation writes the text null at the end of the
        // log line.
        logger.e(th, "WidgetViewLatestIssues (" + this.this$0.getWidget().name + ") -> getIssues exception=" + th.getMessage());
        return Unit.INSTANCE;
    }
}
