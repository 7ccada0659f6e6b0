/*
 * Holds suspension state for IssueContentParser.sendEventForFirstPageOfSubIssue. Two Strings and
 * an AudioTag persist across a suspension, and result and label record the resumed value and
 * position.
 */
package app.download;

import app.article2.AudioTag;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IssueFetchContinuation extends ContinuationImpl {
    public String L$0;
    public String L$1;
    public AudioTag L$2;
    public Object result;
    public int label;
    public final IssueContentParser this$0;

    public IssueFetchContinuation(IssueContentParser issueContentParser, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = issueContentParser;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // All arguments are null; the method's state after resuming lives only here.
        return this.this$0.sendEventForFirstPageOfSubIssue(null, null, null, this);
    }
}
