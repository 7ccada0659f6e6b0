/*
 * Holds suspension state for IssueContentParser.savePageAndSendEvent. Two Strings are kept across
 * a suspension, beside result and label for the resumed value and step.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IssueLoadContinuation extends ContinuationImpl {
    public String L$0;
    public String L$1;
    public Object result;
    public int label;
    public final IssueContentParser this$0;

    public IssueLoadContinuation(IssueContentParser issueContentParser, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = issueContentParser;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters savePageAndSendEvent with null arguments and this object.
        return this.this$0.savePageAndSendEvent(null, null, null, this);
    }
}
