/*
 * Holds suspension state for IssueLoader.pauseOrResumeItemsForContentGroups. A boolean and a
 * String persist across a suspension, beside result and label.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceForceContinuation extends ContinuationImpl {
    public boolean Z$0;
    public String L$0;
    public Object result;
    public int label;
    public final IssueLoader this$0;

    public ServiceForceContinuation(IssueLoader issueLoader, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = issueLoader;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters with null and false; after resuming, the method's values come from Z$0 and
        // L$0.
        return this.this$0.pauseOrResumeItemsForContentGroups(null, false, this);
    }
}
