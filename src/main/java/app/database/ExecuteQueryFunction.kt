/*
 * Exposes SqlPreparedStatement.executeQuery as a reusable function value returning a
 * CursorWrapper.
 */
package app.database

object ExecuteQueryFunction {
    val EXECUTE_QUERY: (SqlPreparedStatement) -> CursorWrapper = SqlPreparedStatement::executeQuery
}
