/*
 * Keeps a suspended StatisticsManager.fillStatsDetails call's episode and podcast data and item ID
 * between resumptions.
 */
package app.stats;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import at.apa.external.statistic.shared.StatsEventData;

public final class FetchItemContinuation extends ContinuationImpl {
    public StatsEventData episode;
    public StatsEventData podcast;
    public String itemId;
    public Object pendingResult;
    public int continuationState;
    public final StatisticsManager owner;

    public FetchItemContinuation(StatisticsManager owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        // Stores the delivered result and sets the top bit of continuationState, then re-enters
        // fillStatsDetails with null arguments and this object, whose fields hold its inputs.
        return this.owner.fillStatsDetails(null, null, this);
    }

}
