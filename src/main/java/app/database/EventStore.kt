/*
 * Runs SQL against either an open helper or a raw connection, and caches prepared statements by
 * integer key. getDriver opens the database lazily on first use. useStatement borrows a statement
 * from the cache or builds one, runs the optional binding step and then the work. Afterwards it
 * returns the statement to the cache or closes it.
 */
package app.database

import app.ui4.ComposableFunctions
import framework.DatabaseConnection
import java.io.Closeable
import sqlite.OpenHelper
import sqlite.SqliteDatabase

class EventStore(
    private val driver: OpenHelper?,
    connection: DatabaseConnection?,
    statementCacheSize: Int
) : Closeable {

    private val transactions = ThreadLocal<Any>()

    private val lazyDriver: Lazy<SqliteDatabase> = ComposableFunctions.createLazy {
        driver?.getWritableDatabase() ?: SqlCreateBuilder(connection)
    }

    private val statementCache = StatementCache(statementCacheSize)

    init {
        // Exactly one source is required: both null or both set throws IllegalArgumentException.
        require((driver != null) != (connection != null))
    }

    fun getDriver(): SqliteDatabase = lazyDriver.value

    fun <T> useStatement(
        cacheKey: Int?,
        factory: () -> SqlPreparedStatement,
        before: ((SqlPreparedStatement) -> Unit)?,
        block: (SqlPreparedStatement) -> T
    ): T {
        val cache = statementCache
        // Removing instead of getting keeps the statement out of the cache while in use. For
        // example, key 5 misses the first time, so the factory builds it, and finally stores it
        // for the next call.
        val statement = (if (cacheKey != null) cache.remove(cacheKey) else null) ?: factory()
        try {
            before?.invoke(statement)
            return block(statement)
        } finally {
            if (cacheKey != null) {
                // If put displaced another statement under this key, that one is closed here,
                // since the cache closes only evicted entries.
                cache.put(cacheKey, statement)?.close()
            } else {
                statement.close()
            }
        }
    }

    fun execute(cacheKey: Int?, sql: String, before: ((SqlPreparedStatement) -> Unit)?) {
        useStatement(
            cacheKey = cacheKey,
            factory = StatementFactory(this, sql),
            before = before,
            block = ExecuteFunction.EXECUTE
        )
    }

    override fun close() {
        // evictAll makes StatementCache close every cached statement before the database closes.
        statementCache.evictAll()
        if (driver != null) {
            driver.close()
        } else {
            // Without a helper, this opens the lazy database if it was never used, then closes it.
            getDriver().close()
        }
    }
}
