/*
 * Keeps a suspended DateHelper.getOldestPossibleSearchDate call's boolean flag; on resume it sets
 * the top bit of continuationState and re-enters that method with false and this object.
 */
package app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SearchDateContinuation extends ContinuationImpl {
    public boolean flag;
    public Object pendingResult;
    public int continuationState;
    public final DateHelper owner;

    public SearchDateContinuation(DateHelper owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        return this.owner.getOldestPossibleSearchDate(false, this);
    }

}
