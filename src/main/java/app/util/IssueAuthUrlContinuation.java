package app.util;

import Gc.ContinuationImpl;

/**
 * Holds the suspended state of ConfigRepository.getIssueBasedAuthUrl, keeping the URL and name.
 */
public final class IssueAuthUrlContinuation extends ContinuationImpl {
    public String url;
    public String name;
    public Object pendingResult;
    public int continuationState;
    public final ConfigRepository owner;

    public IssueAuthUrlContinuation(ConfigRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        // Both null arguments are placeholders that are restored from the fields on resume.
        return this.owner.getIssueBasedAuthUrl(null, null, this);
    }

}
