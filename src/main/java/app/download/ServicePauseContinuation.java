/*
 * Holds suspension state for IssueLoader.removeItemsFromContentLoader, with only result and label
 * and no saved values.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServicePauseContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final IssueLoader this$0;

    public ServicePauseContinuation(IssueLoader issueLoader, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = issueLoader;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters removeItemsFromContentLoader with a null argument and this object.
        return this.this$0.removeItemsFromContentLoader(null, this);
    }
}
