/*
 * Besides the delivered result and the state counter it keeps only the podcast event data for the
 * suspended call.
 */
package app.stats;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import at.apa.external.statistic.shared.StatsEventData;

/**
 * Holds the suspended state of StatisticsManager.fillPageIssueDetails across suspension points.
 */
public final class RefreshContinuation extends ContinuationImpl {
    public StatsEventData podcast;
    public Object pendingResult;
    public int continuationState;
    public final StatisticsManager owner;

    public RefreshContinuation(StatisticsManager owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        // Sets the top bit of continuationState, then re-enters fillPageIssueDetails with three
        // null arguments and this object, whose fields supply the inputs.
        return this.owner.fillPageIssueDetails(null, null, null, this);
    }

}
