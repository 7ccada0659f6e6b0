/*
 * Keeps the NewsTickerPresenter owner, the resumed result and a label between suspensions. On
 * resume it passes owner and itself to the static loadPremiumContentTypes.
 */
package newsticker2;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumption state for loadPremiumContentTypes.
 */
public final class ResumeStateContinuation extends ContinuationImpl {

    public final NewsTickerPresenter owner;
    public Object result;
    public int label;

    public ResumeStateContinuation(NewsTickerPresenter owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // Sets the sign bit without touching the lower bits: a label of 2 becomes 0x80000002.
        this.label |= Integer.MIN_VALUE;
        return NewsTickerPresenter.loadPremiumContentTypes(owner, this);
    }
}
