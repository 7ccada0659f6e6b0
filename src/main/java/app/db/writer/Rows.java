/*
 * Generates the SQL text for one table and binds an entity's values into it. All three statement
 * builders quote names in backticks and emit one ? per column or key, and the bind methods fill
 * those marks by position from the array that values returns. Placeholder order therefore depends
 * on the columns, keys and value arrays agreeing.
 */
package app.db.writer;

import androidx.sqlite.SQLiteStatement;

/**
 * The columns of one table as the insert and update adapters write them: the column names in
 * statement order, the primary key columns, and how an entity gives its column values.
 */
final class Rows {

    interface Values {
        Object[] of(Object entity);
    }

    final String table;
    final String[] columns;
    final String[] keys;
    final Values values;

    Rows(String table, String[] columns, String[] keys, Values values) {
        this.table = table;
        this.columns = columns;
        this.keys = keys;
        this.values = values;
    }

    /** INSERT [OR conflict] INTO `table` (...) VALUES (...); autoId puts nullif(?, 0) for an auto-generated first column. */
    String insertSql(String verb, boolean autoId) {
        StringBuilder sb = new StringBuilder(verb).append(" `").append(table).append("` (");
        for (int i = 0; i < columns.length; i++) {
            sb.append(i == 0 ? "" : ",").append('`').append(columns[i]).append('`');
        }
        sb.append(") VALUES (");
        for (int i = 0; i < columns.length; i++) {
            // Only the first placeholder can carry nullif, so autoId needs the generated column at
            // position 0. For example, ClientUpdateInfo with INSERT INTO gives INSERT INTO
            // `ClientUpdateInfo` (`updateInfoId`,`infoText`,`updateUrl`,`version`) VALUES
            // (?,?,?,?).
            sb.append(i == 0 ? "" : ",").append(i == 0 && autoId ? "nullif(?, 0)" : "?");
        }
        return sb.append(")").toString();
    }

    String updateSql() {
        StringBuilder sb = new StringBuilder("UPDATE `").append(table).append("` SET ");
        for (int i = 0; i < columns.length; i++) {
            // Key columns are set too, to the same value they are matched on. For example: UPDATE
            // `PodcastProgress` SET `guid` = ?,`progress` = ? WHERE `guid` = ?.
            sb.append(i == 0 ? "" : ",").append('`').append(columns[i]).append("` = ?");
        }
        return sb.append(where()).toString();
    }

    String deleteSql() {
        return "DELETE FROM `" + table + "`" + where();
    }

    private String where() {
        StringBuilder sb = new StringBuilder(" WHERE ");
        // Keys are joined with AND. An empty keys array would leave a bare WHERE, so every table
        // needs at least one key.
        for (int i = 0; i < keys.length; i++) {
            sb.append(i == 0 ? "" : " AND ").append('`').append(keys[i]).append("` = ?");
        }
        return sb.toString();
    }

    /** Binds the column values from index 1 on. */
    void bindColumns(SQLiteStatement statement, Object entity) {
        Object[] row = values.of(entity);
        // Binds as many values as the array holds, starting at index 1, so the array length must
        // equal the number of placeholders.
        for (int i = 0; i < row.length; i++) {
            bind(statement, i + 1, row[i]);
        }
    }

    /** Binds the column values, then the primary key values after them (for UPDATE ... WHERE). */
    void bindColumnsThenKeys(SQLiteStatement statement, Object entity) {
        bindColumns(statement, entity);
        // values.of runs a second time inside bindKeys, so the entity must give the same values on
        // both calls for the WHERE to match the row just written.
        bindKeys(statement, entity, columns.length + 1);
    }

    void bindKeys(SQLiteStatement statement, Object entity, int first) {
        Object[] row = values.of(entity);
        for (int k = 0; k < keys.length; k++) {
            // Each key's value is found by its column position, so keys need not come first in the
            // column list.
            bind(statement, first + k, row[indexOf(keys[k])]);
        }
    }

    private int indexOf(String column) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equals(column)) {
                return i;
            }
        }
        // Thrown when a key name is missing from columns, which points to a mismatch between the
        // two arrays of a Rows constant.
        throw new IllegalArgumentException(column);
    }

    /**
     * null binds NULL and Boolean binds 1 or 0. Anything that is not null, String, Boolean or
     * Number throws IllegalArgumentException, so dates and lists must be converted before they get
     * here.
     */
    static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof String) {
            statement.bindText(index, (String) value);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, (Boolean) value ? 1L : 0L);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            // Integer, Long and other whole-number types all bind as a 64-bit long.
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            throw new IllegalArgumentException("cannot bind " + value.getClass());
        }
    }
}
