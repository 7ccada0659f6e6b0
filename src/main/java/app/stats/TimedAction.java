/*
 * Statistics request base stamping its creation time in milliseconds, with a mutable duration.
 */
package app.stats;

import app.audio.podcast.StatisticsRequest;

public abstract class TimedAction extends StatisticsRequest {
    public final long startTime = System.currentTimeMillis();
    public double duration;
}
