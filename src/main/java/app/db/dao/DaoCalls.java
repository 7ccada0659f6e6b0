/*
 * Lets Java code call Room's suspending connection API. Each helper wraps one upsert or one
 * statement in DBUtil.performSuspending with the caller's Continuation, so its Object result
 * follows Kotlin's suspend convention (the value, or the suspension marker) and must be returned
 * unchanged. Writes run read-write inside a transaction, and queries run read-only outside one.
 * text, number, integer and flag read a row's columns by name inside a query's reader.
 */
package app.db.dao;

import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * The statements the DAO classes run for their suspending methods, on Room's connection, as
 * Room's generated DAO code runs them.
 */
final class DaoCalls {

    private DaoCalls() {
    }

    /** Inserts or updates the entity in a transaction. */
    @SuppressWarnings("unchecked")
    static Object upsert(RoomDatabase db, EntityUpsertAdapter adapter, Object entity, Continuation<? super Unit> c) {
        // The two flags are read-only and in-transaction: false and true for every write in this
        // class.
        return DBUtil.performSuspending(db, false, true, connection -> {
            adapter.upsert(connection, entity);
            return Unit.INSTANCE;
        }, c);
    }

    /** Inserts or updates every entity in one transaction. */
    @SuppressWarnings("unchecked")
    static Object upsertAll(RoomDatabase db, EntityUpsertAdapter adapter, Iterable<?> entities, Continuation<? super Unit> c) {
        return DBUtil.performSuspending(db, false, true, connection -> {
            // The cast only changes the static type; generics are erased, so nothing is checked at
            // runtime.
            adapter.upsert(connection, (Iterable<Object>) entities);
            return Unit.INSTANCE;
        }, c);
    }

    /** Runs a statement that changes rows (DELETE, UPDATE) with its arguments. */
    static Object execute(RoomDatabase db, String sql, Object[] args, Continuation<? super Unit> c) {
        return DBUtil.performSuspending(db, false, true, connection -> {
            try (SQLiteStatement statement = connection.prepare(sql)) {
                bind(statement, args);
                // A single step runs the DELETE or UPDATE to its end, and its boolean result is
                // ignored.
                statement.step();
            }
            return Unit.INSTANCE;
        }, c);
    }

    /** Runs a query with its arguments and maps its rows with reader. */
    static <R> Object query(RoomDatabase db, String sql, Object[] args, Function1<SQLiteStatement, R> reader,
                            Continuation<? super R> c) {
        return DBUtil.performSuspending(db, true, false, connection -> {
            try (SQLiteStatement statement = connection.prepare(sql)) {
                bind(statement, args);
                // The reader steps through the rows itself. The statement is closed as soon as the
                // reader returns, so the reader must not keep it.
                return reader.invoke(statement);
            }
        }, c);
    }

    /** The text of the named column, or null. */
    static String text(SQLiteStatement statement, String column) {
        // Throws if the result has no column of that name.
        int i = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(statement, column);
        return statement.isNull(i) ? null : statement.getText(i);
    }

    /** The integer of the named column, or null. */
    static Long number(SQLiteStatement statement, String column) {
        int i = androidx.room.util.SQLiteStatementUtil.getColumnIndexOrThrow(statement, column);
        return statement.isNull(i) ? null : statement.getLong(i);
    }

    static Integer integer(SQLiteStatement statement, String column) {
        Long value = number(statement, column);
        // intValue keeps the low 32 bits, so values outside int's range wrap.
        return value == null ? null : value.intValue();
    }

    static Boolean flag(SQLiteStatement statement, String column) {
        Long value = number(statement, column);
        // Any non-zero integer, such as 2, reads as true.
        return value == null ? null : value != 0;
    }

    private static void bind(SQLiteStatement statement, Object[] args) {
        for (int i = 0; i < args.length; i++) {
            Object value = args[i];
            if (value == null) {
                // SQLite numbers placeholders from 1, so args[0] binds to the first ?.
                statement.bindNull(i + 1);
            } else if (value instanceof String) {
                statement.bindText(i + 1, (String) value);
            } else {
                // Every other argument must be a Number and is bound as its longValue, so Integer
                // 3 binds as 3L. A Boolean throws ClassCastException, so flags must be passed as 0
                // or 1.
                statement.bindLong(i + 1, ((Number) value).longValue());
            }
        }
    }
}
