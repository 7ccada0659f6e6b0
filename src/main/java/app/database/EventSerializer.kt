/*
 * Creates and upgrades the analytics database schema as a database open callback. onCreate wraps
 * the raw connection in an EventStore and runs three statements in order: the user property table,
 * the payload table, then its timestamp index, which needs that table to exist first. onUpgrade
 * checks a migration callback array that is always empty, so upgrades change nothing.
 */
package app.database

import framework.DatabaseConnection
import helper.OpenHelperCallback
import migration.MigrationCallback
import schema.AnalyticsSchema
import java.util.ArrayList

class EventSerializer : OpenHelperCallback(1, 4) {
    private val schemaHelper: AnalyticsSchema = AnalyticsSchema
    private val callbacks: Array<MigrationCallback> = emptyArray()

    override fun onCreate(driver: DatabaseConnection) {
        // Passing only the connection meets EventStore's rule that exactly one of driver and
        // connection is set.
        val store = EventStore(driver = null, connection = driver, statementCacheSize = 1)
        // The tag is the primary key, so each tag holds a single value.
        val sqlUserPropertyTable = """CREATE TABLE userPropertyTable (
    userPropertyTypeTag TEXT NOT NULL PRIMARY KEY,
    value TEXT NOT NULL
)"""
        store.execute(null, sqlUserPropertyTable, null)

        val sqlStatisticPayloadTable = """CREATE TABLE statisticPayloadTable (
    id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
    payload TEXT NOT NULL,
    timestampUnixMillis INTEGER NOT NULL
)"""
        store.execute(null, sqlStatisticPayloadTable, null)

        // The index on timestampUnixMillis speeds lookups and ordering by time.
        store.execute(null, "CREATE INDEX statisticPayloadTable_timestamp_index ON statisticPayloadTable(timestampUnixMillis)", null)
    }

    override fun onUpgrade(driver: DatabaseConnection, oldVersion: Int, newVersion: Int) {
        val callbacks = callbacks
        // With no callbacks, the upgrade returns and leaves the existing tables as they are.
        if (callbacks.isEmpty()) {
            val store = EventStore(driver = null, connection = driver, statementCacheSize = 1)
            return
        }
        val store = EventStore(driver = null, connection = driver, statementCacheSize = 1)
        val cb = callbacks.copyOf()

        val list = ArrayList<MigrationCallback>()
        // The callback list is always empty, so reaching a callback only fails
        if (cb.isNotEmpty()) {
            val first = cb[0]
            throw NullPointerException()
        }
    }
}
