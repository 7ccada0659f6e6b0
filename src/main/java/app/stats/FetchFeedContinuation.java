/*
 * Keeps a suspended StatisticsManager.fillArticleData call's feed URL, NewsItem, podcast data and
 * result index between resumptions.
 */
package app.stats;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.article2.NewsItem;

import at.apa.external.statistic.shared.StatsEventData;

public final class FetchFeedContinuation extends ContinuationImpl {
    public String feedUrl;
    public NewsItem feedState;
    public StatsEventData podcast;
    public int resultIndex;
    public Object pendingResult;
    public int continuationState;
    public final StatisticsManager owner;

    public FetchFeedContinuation(StatisticsManager owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }
    @Override
    public final Object invokeSuspend(Object result) {
        this.pendingResult = result;
        this.continuationState |= Integer.MIN_VALUE;
        // Stores the delivered result and sets the top bit of continuationState, then re-enters
        // fillArticleData with null arguments and this object, so the saved fields carry its
        // inputs.
        return this.owner.fillArticleData(null, null, null, this);
    }

}
