/*
 * Builds a prepared statement for a store's SQL and is used as the factory in useStatement. The
 * overload chosen by parameter order picks the type.
 */
package app.database

class StatementFactory private constructor(
    private val type: Int,
    private val store: EventStore,
    private val sql: String
) : () -> SqlPreparedStatement {

    // Type 0 compiles a statement, any other type builds a query.
    constructor(store: EventStore, sql: String) : this(0, store, sql)

    /**
     * Putting SQL first selects type 1, the query form.
     */
    constructor(sql: String, store: EventStore) : this(1, store, sql)

    /**
     * Both branches call getDriver, so the first statement opens the database.
     */
    override fun invoke(): SqlPreparedStatement = when (type) {
        0 -> CompiledStatement(store.getDriver().compileStatement(sql))
        else -> SqliteStatement(store.getDriver(), sql)
    }
}
