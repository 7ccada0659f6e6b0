package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import reactive.Scheduler;

/**
 * Holds the main-thread scheduler. Kind 0 makes SchedulerImpl post through this Handler.
 */
public abstract class MainScheduler {

    public static final SchedulerImpl MAIN_SCHEDULER;

    static {
        Looper mainLooper = Looper.getMainLooper();
        // Touches the holder so that it is initialized together with this class.
        Scheduler holderScheduler = SchedulerHolder.SCHEDULER;
        MAIN_SCHEDULER =
                new SchedulerImpl(
                        0,
                        new Handler(mainLooper));
    }
}
