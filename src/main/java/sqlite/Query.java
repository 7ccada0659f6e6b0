/*
 * Query given as SQL text, plus a step that binds its arguments to a Statement.
 */
package sqlite;

public interface Query {
    String getSql();
    void bindTo(Statement statement);
}
