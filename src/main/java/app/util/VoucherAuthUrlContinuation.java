/*
 * On resume it stores the result, sets the top bit of continuationState and re-enters
 * getVoucherAuthUrlWithCode with a null argument and this object, whose saved name carries across.
 */
package app.util;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the suspended state of UrlHelper.getVoucherAuthUrlWithCode, keeping the name.
 */
public final class VoucherAuthUrlContinuation extends ContinuationImpl {
    public String name;
    public Object pendingResult;
    public int continuationState;
    public final UrlHelper owner;

    public VoucherAuthUrlContinuation(UrlHelper owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        return this.owner.getVoucherAuthUrlWithCode(null, this);
    }

}
