/*
 * Wraps SQL text as a query that records its parameter bindings and applies them later. Each bind
 * call stores a closure by index. bindTo replays the closures on a real Statement in the order
 * their indexes were first bound. Rebinding an index replaces its closure but keeps its position.
 * Only queries run: executeQuery passes this object to the database and wraps the cursor.
 */
package app.database

import sqlite.Query
import sqlite.SqliteDatabase
import sqlite.Statement

class SqliteStatement(
    private val database: SqliteDatabase,
    override val sql: String
) : Query, SqlPreparedStatement {

    private val parameterActions = LinkedHashMap<Int, (Statement) -> Unit>()

    override fun execute() {
        // This statement type only supports queries, so plain execution always throws.
        throw UnsupportedOperationException()
    }

    override fun bindString(index: Int, value: String?) {
        parameterActions[index] = { stmt ->
            if (value == null) {
                stmt.bindNull(index)
            } else {
                stmt.bindString(index, value)
            }
        }
    }

    override fun bindLong(index: Int, value: Long?) {
        // A null value binds SQL NULL when bindTo runs.
        parameterActions[index] = { stmt ->
            if (value == null) stmt.bindNull(index) else stmt.bindLong(index, value)
        }
    }

    override fun bindTo(statement: Statement) {
        for (action in parameterActions.values) {
            action(statement)
        }
    }

    override fun executeQuery(): CursorWrapper {
        val raw = database.query(this)
        return CursorWrapper(raw)
    }

    override fun close() {
        // No-op
    }

    override fun toString(): String {
        return sql
    }
}
