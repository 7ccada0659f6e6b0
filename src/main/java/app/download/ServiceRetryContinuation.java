/*
 * Holds suspension state for IssueLoader.removeDownloadAndNotify. A boolean and a String are kept
 * across a suspension, beside result and label.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceRetryContinuation extends ContinuationImpl {
    public boolean Z$0;
    public String L$0;
    public Object result;
    public int label;
    public final IssueLoader this$0;

    public ServiceRetryContinuation(IssueLoader issueLoader, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = issueLoader;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters with null and false; after resuming, the values come from Z$0 and L$0.
        return this.this$0.removeDownloadAndNotify(null, false, this);
    }
}
