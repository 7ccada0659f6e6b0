/*
 * Keeps a suspended StatisticsManager.fillMergedDetails call's podcast data, feed URL and title,
 * item title and AudioTag between resumptions.
 */
package app.stats;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.article2.AudioTag;

import at.apa.external.statistic.shared.StatsEventData;

public final class SaveStateContinuation extends ContinuationImpl {
    public StatsEventData podcast;
    public String feedUrl;
    public String feedTitle;
    public String itemTitle;
    public AudioTag feedState;
    public Object pendingResult;
    public int continuationState;
    public final StatisticsManager owner;

    public SaveStateContinuation(StatisticsManager owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        // Stores the delivered result, sets the top bit of continuationState and re-enters
        // fillMergedDetails with four null arguments and this object, whose fields hold its
        // inputs.
        return this.owner.fillMergedDetails(null, null, null, null, this);
    }

}
