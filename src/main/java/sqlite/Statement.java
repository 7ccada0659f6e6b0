/*
 * Closeable prepared statement with typed binders keyed by parameter index. bindDouble alone takes
 * the value before the index.
 */
package sqlite;

import java.io.Closeable;

public interface Statement extends Closeable {
    void bindString(int index, String value);
    void bindLong(int index, long value);
    void bindBlob(int index, byte[] value);

    void bindDouble(double value, int index);
    void bindNull(int index);
}
