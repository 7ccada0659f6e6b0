/*
 * Closeable database abstraction. It covers transactions (plain, non-exclusive and immediate
 * begin, success marking, end, and yield when contended), raw and argument-bound SQL execution,
 * row updates, cursors from a Query, and compilation of SQL to i_2.
 */
package sqlite;

import android.content.ContentValues;
import android.database.Cursor;

import g4.i_2;

import java.io.Closeable;

public interface SqliteDatabase extends Closeable {
    void beginTransaction();
    void beginTransactionNonExclusive();
    void beginImmediate();
    void setTransactionSuccessful();
    void endTransaction();
    boolean inTransaction();
    void endSessionNow();
    boolean isOpen();
    boolean isReadOnly();
    boolean yieldIfContended();
    void execSql(String sql);
    void execSqlWithArgs(Object[] bindArgs);
    int updateRows(ContentValues values, Object[] bindArgs);
    Cursor query(Query query);
    i_2 compileStatement(String sql);
}
