/*
 * Holds suspension state for IssueContentParser.saveIssueAndSendEvent. An Issue and two Strings
 * survive a suspension here, with result and label recording the resumed value and position.
 */
package app.download;

import app.article2.Issue;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DownloadResponseContinuation extends ContinuationImpl {
    public Issue L$0;
    public String L$1;
    public String L$2;
    public Object result;
    public int label;
    public final IssueContentParser this$0;

    public DownloadResponseContinuation(IssueContentParser issueContentParser, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = issueContentParser;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The arguments are null on re-entry; only this object carries state.
        return this.this$0.saveIssueAndSendEvent(null, null, null, this);
    }
}
