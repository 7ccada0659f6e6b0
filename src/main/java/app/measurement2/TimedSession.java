/*
 * Records a session name and the monotonic time since boot when the session starts.
 */
package app.measurement2;

import android.os.SystemClock;

public final class TimedSession
{
    public final String sessionName;
    public final long startRealtime;

    public TimedSession(ComponentHolder holder, String sessionName)
    {
        this.sessionName = sessionName;
        holder.getClock().getClass();
        // elapsedRealtime does not change when the wall clock is reset, so durations measured from
        // it stay correct.
        startRealtime = SystemClock.elapsedRealtime();
    }
}
