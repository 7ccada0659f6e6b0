/*
 * Holds suspension state for IssueLoader.resetDataFromDb. Three Lists and an Iterator are kept
 * across a suspension, so an iteration can continue where it stopped, and result and label track
 * the resumed value and step.
 */
package app.download;

import java.util.Iterator;
import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PendingIssuesContinuation extends ContinuationImpl {
    public List L$0;
    public List L$1;
    public List L$2;
    public Iterator L$3;
    public Object result;
    public int label;
    public final IssueLoader this$0;

    public PendingIssuesContinuation(IssueLoader issueLoader, ContinuationImpl continuation) {
        super(continuation);
        this.this$0 = issueLoader;
    }

    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The method is static, so the loader is passed in explicitly along with this object.
        return IssueLoader.resetDataFromDb(this.this$0, this);
    }
}
