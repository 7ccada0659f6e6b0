/*
 * Holds five long counts and a start and end time, with no logic of its own.
 */
package app.measurement2;

public final class EventCounters
{
    public long sentCount;
    public long droppedCount;
    public long batchCount;
    public long endTime;
    public long startTime;
    public long pendingCount;
    public long retryCount;
}
