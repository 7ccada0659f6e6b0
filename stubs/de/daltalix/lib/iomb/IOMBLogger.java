package de.daltalix.lib.iomb;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the debug logger of the INFOnline IOMb SDK (anonymised as de.daltalix.lib, not
 * served here): switched on or off, and listeners that receive the SDK's log lines.
 */
public final class IOMBLogger {

    /** A receiver of the SDK's log lines. */
    public interface LogListener {
        void onLog(int level, String tag, String msg, Throwable tr);
    }

    private static volatile boolean enabled;
    private static final List<LogListener> LISTENERS = new CopyOnWriteArrayList<>();

    private IOMBLogger() {
    }

    public static void setEnabled(boolean enabled) {
        IOMBLogger.enabled = enabled;
    }

    public static void addLogListener(LogListener listener) {
        LISTENERS.add(listener);
    }
}
