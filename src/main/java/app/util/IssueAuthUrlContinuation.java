/*
 * On resume it stores the result, sets the top bit of continuationState and re-enters
 * getIssueBasedAuthUrl with two null arguments and this object, whose saved url and name supply
 * the inputs.
 */
package app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of UrlHelper.getIssueBasedAuthUrl, keeping the URL and name.
 */
public final class IssueAuthUrlContinuation extends ContinuationImpl {
    public String url;
    public String name;
    public Object pendingResult;
    public int continuationState;
    public final UrlHelper owner;

    public IssueAuthUrlContinuation(UrlHelper owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        return this.owner.getIssueBasedAuthUrl(null, null, this);
    }

}
