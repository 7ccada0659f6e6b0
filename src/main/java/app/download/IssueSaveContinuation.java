/*
 * Holds suspension state for IssueContentParser.saveSectionAndSendEvent. Two Strings persist
 * across a suspension, with result and label for the resumed value and step.
 */
package app.download;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IssueSaveContinuation extends ContinuationImpl {
    public String L$0;
    public String L$1;
    public Object result;
    public int label;
    public final IssueContentParser this$0;

    public IssueSaveContinuation(IssueContentParser issueContentParser, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = issueContentParser;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters saveSectionAndSendEvent with null arguments and this object.
        return this.this$0.saveSectionAndSendEvent(null, null, null, this);
    }
}
