/*
 * A MediaSourceCaller that is also told when a media period is updated.
 */
package app.media.source;

public interface SourceListener extends MediaSourceCaller {
    void onMediaPeriodUpdated(MediaPeriod mediaPeriod);
}
