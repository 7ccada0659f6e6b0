package app.util;

import Gc.ContinuationImpl;

/**
 * Holds the suspended state of ConfigRepository.getVoucherAuthUrlWithCode, keeping the name.
 */
public final class VoucherAuthUrlContinuation extends ContinuationImpl {
    public String name;
    public Object pendingResult;
    public int continuationState;
    public final ConfigRepository owner;

    public VoucherAuthUrlContinuation(ConfigRepository owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        // The null argument is a placeholder. On resume the value comes from the field.
        return this.owner.getVoucherAuthUrlWithCode(null, this);
    }

}
