/*
 * Keeps prepared statements in an LRU cache keyed by integer and closes those pushed out.
 */
package app.database

import android.util.LruCache

class StatementCache(maxSize: Int) : LruCache<Int, SqlPreparedStatement>(maxSize) {
    override fun entryRemoved(
        evicted: Boolean,
        key: Int,
        oldValue: SqlPreparedStatement,
        newValue: SqlPreparedStatement?
    ) {
        val oldStatement = oldValue
        // Only evictions close the statement; remove and put replacements leave closing to the
        // caller.
        if (evicted) {
            oldStatement.close()
        }
    }
}
