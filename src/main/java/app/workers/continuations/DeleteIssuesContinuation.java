/*
 * Resumption state for DeleteIssuesWorker.doWork, with fields for an issue list, its iterator, a
 * count, a page index and an issue id that doWork can keep across a suspension. On resume it
 * stores the result and calls doWork again with itself.
 */
package app.workers.continuations;

import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeleteIssuesContinuation extends ContinuationImpl {
    public int issueCount;
    public Iterator issueIterator;
    public List issues;
    public int pageIndex;
    public Object result;
    public final DeleteIssuesWorker this$0;
    public int label;
    public String issueId;

    public DeleteIssuesContinuation(DeleteIssuesWorker this$0, ContinuationImpl completion) {
        super(completion);
        this.this$0 = this$0;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Only the top bit is turned on: a label of 3 becomes 0x80000003.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.doWork(this);
    }
}
