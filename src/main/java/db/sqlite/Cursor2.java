/*
 * Contract for a closeable statement handle: bind parameters by index, step through rows, read
 * typed columns by index, and reset. getBoolean is the only default method.
 */
package db.sqlite;

public interface Cursor2 extends AutoCloseable {
    void bindBlob(int index, byte[] value);
    /**
     * Unlike the other bind methods, bindDouble takes the value first and the index second.
     */
    void bindDouble(double d, int index);
    void bindLong(int index, long value);
    void bindNull(int index);
    void bindText(int index, String value);

    default boolean getBoolean() {
        // Always reads column 0. Any nonzero long counts as true, so 1 and -1 both give true and 0
        // gives false.
        return getLong(0) != 0L;
    }

    byte[] getBlob(int idx);
    int getColumnCount();
    String getColumnName(int idx);
    double getDouble(int idx);
    long getLong(int idx);
    String getText(int idx);
    boolean isNull(int idx);
    void reset();
    boolean step();
}
