/*
 * Writes formatted messages to the Android log under one tag, dropping any whose priority is below
 * the threshold held in level. The shared instance from getInstance takes that threshold from the
 * tag's loggable setting. The two ints also serve getMessage and toString, where minLevel selects
 * whether level is read as a digit count or a stop-reason code.
 */
package app.log;

import a8.BookmarksAdapter;

import android.content.Context;
import android.util.Log;

import f1.TextFormat;

import parser.AboPremiumContentResponse;

public final class Logger implements BookmarksAdapter, AboPremiumContentResponse {
    private static final String TAG = "AppAuth";
    public static Logger instance;
    public final int level;
	public final int minLevel;

    public Logger(int level, int minLevel) {
        this.minLevel = minLevel;
        this.level = level;
    }

    public Logger() {
		minLevel = 0;
        final int defaultLogLevelLimit = Log.ASSERT;
        final int minimumLogLevel = Log.VERBOSE;
        int level;
        // Steps down from ASSERT while the tag stays loggable, then keeps the last loggable level
        for (level = defaultLogLevelLimit; level >= minimumLogLevel && Log.isLoggable(TAG, level); level--) {
        }
        // Example: if the tag is loggable from INFO upward, the checks pass at 7, 6, 5 and 4 and
        // fail at 3, so level ends at 4. If ASSERT itself fails, level becomes 8 and log drops
        // everything.
        level++;
        this.level = level;
    }

    public static synchronized Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    public static void debug(String s, Object... objects) {
        getInstance().log(Log.DEBUG, null, s, objects);
    }
	
    public static void error(String s, Object... objects) {
        getInstance().log(Log.WARN, null, s, objects);
    }

    public void log(int level, Exception e, String s, Object... objects) {
        if (this.level > level) {
            return;
        }

        // Formatting runs only when arguments are given, so a bare message containing a percent
        // sign is logged as written instead of going through String.format.
        if (objects.length >= 1) {
            s = String.format(s, objects);
        }

        if (e != null) {
            s = TextFormat.concat(s, "\n").append(Log.getStackTraceString(e)).toString();
        }

        Log.println(level, TAG, s);
    }

	@Override
	public int query(Context context, String str, boolean z) {
		return 0;
	}

	@Override
	public String getMessage() {
		// Example: new Logger(2, 5) gives "expected at least 2 digits"; any other minLevel gives
		// the at-most wording.
		switch (minLevel) {
		case 5:
			return "expected at least " + level + " digits";
		default:
			return "expected at most " + level + " digits";
		}
	}

	@Override
	public int lookup(Context context, String str) {
		return level;
	}

    @Override
    public String toString() {
		// Only minLevel 4 maps level to a stop-reason name, e.g. level 3 gives STOP_REASON_TIMEOUT
		// and unlisted levels give STOP_REASON_UNKNOWN.
		switch (minLevel) {
		case 4:
			switch (level) {
			case -256:
				return "STOP_REASON_NOT_STOPPED";
			case 1:
				return "STOP_REASON_CANCELLED_BY_APP";
			case 2:
				return "STOP_REASON_PREEMPT";
			case 3:
				return "STOP_REASON_TIMEOUT";
			case 4:
				return "STOP_REASON_DEVICE_STATE";
			case 5:
				return "STOP_REASON_CONSTRAINT_BATTERY_NOT_LOW";
			case 6:
				return "STOP_REASON_CONSTRAINT_CHARGING";
			case 7:
				return "STOP_REASON_CONSTRAINT_CONNECTIVITY";
			case 8:
				return "STOP_REASON_CONSTRAINT_DEVICE_IDLE";
			case 9:
				return "STOP_REASON_CONSTRAINT_STORAGE_NOT_LOW";
			case 10:
				return "STOP_REASON_QUOTA";
			case 11:
				return "STOP_REASON_BACKGROUND_RESTRICTION";
			case 12:
				return "STOP_REASON_APP_STANDBY";
			case 13:
				return "STOP_REASON_USER";
			case 14:
				return "STOP_REASON_SYSTEM_PROCESSING";
			case 15:
				return "STOP_REASON_ESTIMATED_APP_LAUNCH_TIME_CHANGED";
			default:
				return "STOP_REASON_UNKNOWN";
			}
		default:
			return super.toString();
		}
    }
}
