/*
 * Closeable helper that names a database, hands out a writable SqliteDatabase and toggles
 * write-ahead logging.
 */
package sqlite;

import java.io.Closeable;

public interface OpenHelper extends Closeable {
    String getDatabaseName();
    SqliteDatabase getWritableDatabase();
    void setWriteAheadLoggingEnabled(boolean enabled);
}
