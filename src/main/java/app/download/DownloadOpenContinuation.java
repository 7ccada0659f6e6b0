/*
 * Holds suspension state for IssueContentParser.parsePage. Two Strings and a File keep values
 * across a suspension, and result and label carry the resumed value and position.
 */
package app.download;

import java.io.File;
import java.io.FileNotFoundException;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DownloadOpenContinuation extends ContinuationImpl {
    public String L$0;
    public String L$1;
    public File L$2;
    public Object result;
    public int label;
    public final IssueContentParser this$0;

    public DownloadOpenContinuation(IssueContentParser issueContentParser, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = issueContentParser;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters parsePage with null arguments; its inputs after resuming come from this
        // object.
        return this.this$0.parsePage(null, null, null, this);
    }
}
