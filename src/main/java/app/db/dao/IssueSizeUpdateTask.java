/*
 * Binds a height, a width and an Issue id to one UPDATE statement, runs it on the connection it is
 * given, closes it, and returns Unit.INSTANCE.
 */
package app.db.dao;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

/**
 * Updates the stored height and width of an Issue.
 */
public final class IssueSizeUpdateTask implements Function1<SQLiteConnection, Object> {

    public final double height;
    public final double width;
    public final String issueId;

    public IssueSizeUpdateTask(double height, double width, String issueId) {
        this.height = height;
        this.width = width;
        this.issueId = issueId;
    }

    @Override
    public Object invoke(SQLiteConnection _connection) {
        SQLiteStatement _stmt = _connection.prepare("UPDATE Issue SET height=?, width=? WHERE id=?");
        try {
            // The height goes to the first parameter and the width to the second, matching the SET
            // order.
            _stmt.bindDouble(1, height);
            _stmt.bindDouble(2, width);
            // A null id binds NULL, and id=NULL matches no row, so nothing changes; an unknown id
            // also updates nothing.
            if (issueId == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindText(3, issueId);
            }
            _stmt.step();
        } finally {
            _stmt.close();
        }
        return Unit.INSTANCE;
    }
}
