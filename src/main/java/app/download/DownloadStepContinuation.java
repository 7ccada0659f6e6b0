/*
 * Holds suspension state for IssueContentParser.parseItem. A LoadableItem, a String, a SubIssue
 * and three ints keep values across a suspension, result takes the resumed value, and label marks
 * where parsing continues.
 */
package app.download;

import app.article2.SubIssue;

import app.content.LoadableItem;

import java.io.IOException;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.xmlpull.v1.XmlPullParserException;

public final class DownloadStepContinuation extends ContinuationImpl {
    public LoadableItem L$0;
    public String L$1;
    public SubIssue L$2;
    public int I$0;
    public int I$1;
    public int I$2;
    public Object result;
    public int label;
    public final IssueContentParser this$0;

    public DownloadStepContinuation(IssueContentParser issueContentParser, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = issueContentParser;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit flags this object as in use, so parseItem resumes at label rather
        // than treating the call as new.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.parseItem(null, null, this);
    }
}
