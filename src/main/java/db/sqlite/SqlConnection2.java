/*
 * Connection contract that reports whether it is open and prepares a SQL string into a
 * SqlConnection.
 */
package db.sqlite;

public interface SqlConnection2 {
    boolean isOpen();
    SqlConnection prepare(String querystring);
}
