/*
 * Holds suspension state for IssueLoader.onInvalidUrl. A LoadableItem, a String, a Result, an
 * IssueDetailsResponseWrapper and four ints keep values across a suspension, result takes the
 * resumed value, and label marks the resume point.
 */
package app.download;

import app.content.LoadableItem;

import app.imagecache.Result;

import app.model.api.IssueDetailsResponseWrapper;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class IssueSyncContinuation extends ContinuationImpl {
    public LoadableItem L$0;
    public String L$1;
    public Result L$2;
    public IssueDetailsResponseWrapper L$3;
    public int I$0;
    public int I$1;
    public int I$2;
    public int I$3;
    public Object result;
    public int label;
    public final IssueLoader this$0;

    public IssueSyncContinuation(IssueLoader issueLoader, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = issueLoader;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The argument is null on re-entry, so onInvalidUrl has to rely on the fields above after
        // resuming.
        return this.this$0.onInvalidUrl(null, this);
    }
}
