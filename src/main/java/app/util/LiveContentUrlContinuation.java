/*
 * On resume it stores the result, sets the top bit of continuationState and re-enters
 * getLiveContentUrl with two null arguments and this object, whose saved name is kept across the
 * suspension.
 */
package app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of UrlHelper.getLiveContentUrl, keeping the name.
 */
public final class LiveContentUrlContinuation extends ContinuationImpl {
    public String name;
    public Object pendingResult;
    public int continuationState;
    public final UrlHelper owner;

    public LiveContentUrlContinuation(UrlHelper owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        return this.owner.getLiveContentUrl(null, null, this);
    }

}
