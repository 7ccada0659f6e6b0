/*
 * Carries only the delivered result and the state counter; resuming sets the counter's top bit and
 * re-enters getImprintUrl with this object as its only argument.
 */
package app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of UrlHelper.getImprintUrl across suspension points.
 */
public final class ImprintUrlContinuation extends ContinuationImpl {
    public Object pendingResult;
    public int continuationState;
    public final UrlHelper owner;

    public ImprintUrlContinuation(UrlHelper owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        return this.owner.getImprintUrl(this);
    }

}
