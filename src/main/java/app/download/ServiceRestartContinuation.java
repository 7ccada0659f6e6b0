/*
 * Holds suspension state for IssueLoader.handleProcessingItemError, with only result and label and
 * no saved values.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceRestartContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final IssueLoader this$0;

    public ServiceRestartContinuation(IssueLoader issueLoader, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = issueLoader;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters handleProcessingItemError with two null arguments and this object.
        return this.this$0.handleProcessingItemError(null, null, this);
    }
}
