/*
 * Immutable holder of a timestamp, a Logger, a kind value, two scale factors and a count, each set
 * once by a constructor that takes scaleX before scaleY.
 */
package rss;

import F2.AboPremiumContentResponse;

import app.log.Logger;

public final class Params {
    public final long timestamp;
    public final AboPremiumContentResponse kind;
    public final Logger logger;
    public final int count;
    public final double scaleY;
    public final double scaleX;

    public Params(long timestamp, Logger logger, AboPremiumContentResponse kind, double scaleX, double scaleY, int count) {
        this.timestamp = timestamp;
        this.logger = logger;
        this.kind = kind;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.count = count;
    }
}
