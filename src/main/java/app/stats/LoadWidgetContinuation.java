/*
 * Keeps a suspended StatisticsManager.resolveStatsWrapper call's podcast data and statistics
 * request between resumptions.
 */
package app.stats;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.audio.podcast.StatisticsRequest;

import at.apa.external.statistic.shared.StatsEventData;

public final class LoadWidgetContinuation extends ContinuationImpl {
    public StatsEventData podcast;
    public StatisticsRequest action;
    public Object pendingResult;
    public int continuationState;
    public final StatisticsManager owner;

    public LoadWidgetContinuation(StatisticsManager owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        // Stores the delivered result, sets the top bit of continuationState and re-enters
        // resolveStatsWrapper with a null argument and this object, whose fields hold its inputs.
        return this.owner.resolveStatsWrapper(null, this);
    }

}
