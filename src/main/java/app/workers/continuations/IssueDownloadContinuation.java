/*
 * Resumption state for IssueDownloadWorker.doWork, holding an issueId field that doWork can keep
 * across a suspension, plus the value the coroutine resumes with.
 */
package app.workers.continuations;

import at.apa.pdfwlclient.data.workmanager.IssueDownloadWorker;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IssueDownloadContinuation extends ContinuationImpl {
    public Object result;
    public final IssueDownloadWorker this$0;
    public int label;
    public String issueId;

    public IssueDownloadContinuation(IssueDownloadWorker this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The lower bits of label stay as they were, and only the sign bit is set.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.doWork(this);
    }
}
