/*
 * Adds warning and error logging and integer-keyed job start and stop to Registry.
 */
package app.sync;

import app.core.SyncBase;

public interface SyncService extends Registry, SyncBase {

    void logWarning(String message);

    void logError(String tag, String message, Throwable throwable);

    void startJob(int start, int end);

    void stopJob(int id);

}
