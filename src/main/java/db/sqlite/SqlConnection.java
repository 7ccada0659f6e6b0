/*
 * Closeable handle that exposes step() and a query(String) that returns a Cursor2.
 */
package db.sqlite;

public interface SqlConnection extends AutoCloseable {
    boolean step();
    Cursor2 query(String querystring);
}
