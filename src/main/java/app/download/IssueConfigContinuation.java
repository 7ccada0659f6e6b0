/*
 * Holds suspension state for IssueLoader.onItemDownloaded. The ProcessedItem, String,
 * GroupDownloadState and two ints are kept across a suspension, with result and label carrying the
 * resumed value and step.
 */
package app.download;

import app.content.GroupDownloadState;

import app.content.ProcessedItem;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IssueConfigContinuation extends ContinuationImpl {
    public ProcessedItem L$0;
    public String L$1;
    public GroupDownloadState L$2;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final IssueLoader this$0;

    public IssueConfigContinuation(IssueLoader issueLoader, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = issueLoader;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters onItemDownloaded with a null argument and this object.
        return this.this$0.onItemDownloaded(null, this);
    }
}
