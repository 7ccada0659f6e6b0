/*
 * Exposes SqlPreparedStatement.execute as a reusable function value for useStatement.
 */
package app.database

object ExecuteFunction {
    val EXECUTE: (SqlPreparedStatement) -> Unit = SqlPreparedStatement::execute
}
