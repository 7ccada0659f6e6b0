/*
 * Holds the suspended state of LatestIssuesWidgetBase.fetchDashboardWidgetConfig. When resumed, it
 * stores the resume value in result, sets the top bit of label, and calls that method again with
 * itself as the continuation.
 */
package app.dashboard;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LatestIssuesConfigContinuation extends ContinuationImpl {
    public int label;
    public Object result;
    public final LatestIssuesWidgetBase this$0;

    public LatestIssuesConfigContinuation(LatestIssuesWidgetBase latestIssuesWidgetBase, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = latestIssuesWidgetBase;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchDashboardWidgetConfig(this);
    }
}
