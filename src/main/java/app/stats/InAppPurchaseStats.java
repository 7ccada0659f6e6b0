/*
 * Statistics request for an in-app purchase that always reports StatsEvent.InAppPurchase and is
 * compared by product type and product ID.
 */
package app.stats;


import app.audio.podcast.StatisticsRequest;

import at.apa.external.statistic.shared.StatsEvent;

public final class InAppPurchaseStats extends StatisticsRequest {
    public final String productType;
    public final String productId;


    public InAppPurchaseStats(String productType, String productId) {
        super();
        this.productType = productType;
        this.productId = productId;
    }

    @Override
    public final StatsEvent getStatsEvent() {
        return StatsEvent.InAppPurchase;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        // The class is final, so only other InAppPurchaseStats pass here; the event is fixed for
        // the class and so is not compared.
        if (!(other instanceof InAppPurchaseStats)) return false;
        InAppPurchaseStats that = (InAppPurchaseStats) other;
        if (!this.productType.equals(that.productType)) return false;
        return this.productId.equals(that.productId);
    }

    @Override
    public final int hashCode() {
        // Seeds the hash with the event and folds in type and ID with factor 31: with event hash
        // e, type hash t and ID hash i the result is (t + 31e)·31 + i, wrapping on int overflow.
        int result = StatsEvent.InAppPurchase.hashCode();
        result = (this.productType.hashCode() + result * 31) * 31;
        result = result + this.productId.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        return "StatsWrapperInAppPurchase(statsEvent=" + StatsEvent.InAppPurchase + ", productType=" + this.productType + ", productId=" + this.productId + ")";
    }
}
