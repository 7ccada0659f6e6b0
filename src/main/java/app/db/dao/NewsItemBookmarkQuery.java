/*
 * A single write step over a given connection. It prepares one UPDATE, binds the flag and the item
 * id held from construction, runs the statement once and returns Unit, so invoke needs only the
 * connection.
 */
package app.db.dao;

import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Sets or clears the isBookmarked flag of one NewsItem (UpdateNewsItemBookmark runs it in a write transaction).
 */
public final class NewsItemBookmarkQuery implements Function1<SQLiteConnection, Object> {

    public final boolean bookmarked;
    public final String newsItemId;
    public final int queryKind;

    public NewsItemBookmarkQuery(boolean bookmarked, String newsItemId, int queryKind) {
        this.bookmarked = bookmarked;
        this.newsItemId = newsItemId;
        this.queryKind = queryKind;
    }

    @Override
    public Object invoke(SQLiteConnection connection) {
        SQLiteStatement stmt = connection.prepare("UPDATE NewsItem SET isBookmarked=? WHERE id=?");
        try {
            // true binds 1 and false binds 0, matching how Rows.bind writes isBookmarked on an
            // upsert. An id with no row changes nothing.
            stmt.bindLong(1, bookmarked ? 1L : 0L);
            stmt.bindText(2, newsItemId);
            stmt.step();
        } finally {
            // Closing in finally releases the prepared statement even when a bind or the step
            // throws.
            stmt.close();
        }
        return Unit.INSTANCE;
    }
}
