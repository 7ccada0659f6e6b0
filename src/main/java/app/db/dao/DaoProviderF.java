/*
 * Stores bookmarked news items and reads them back, either all of them or filtered by page or by
 * issue. The three readers share readBookmarks to turn result rows into BookmarkItem objects. The
 * deleting and resetting calls are raw SQL statements run through DaoCalls.execute. This provider
 * keeps only an IssueWriter, so inserting goes through that writer alone and is not paired with an
 * update.
 */
package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import kotlin.coroutines.Continuation;
import androidx.room.util.DBUtil;
import app.push.BookmarkItem;
import java.util.ArrayList;
import java.util.List;

public final class DaoProviderF implements BookmarkDao {
    public final MpsRoomDb database;
    /**
     * Only an insert adapter is held here; there is no upsert pairing as in the other providers.
     */
    public final app.db.writer.IssueWriter provider;

    public DaoProviderF(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(14);
        provider = _initConverter_1;
    }

    @Override
    public Object getAllBookmarks(Continuation<? super List<BookmarkItem>> c) {
        // No ORDER BY is given, so the bookmarks come back in whatever order SQLite yields.
        return DaoCalls.query(database, "SELECT * FROM Bookmark", new Object[0], DaoProviderF::readBookmarks, c);
    }

    /** The bookmarks of the news items on a page (a page's save flags its bookmarked news items). */
    @Override
    public Object getBookmarksForPage(String pageId, Continuation<? super List<BookmarkItem>> c) {
        return DaoCalls.query(database, "SELECT * FROM Bookmark WHERE pageId = ?", new Object[]{pageId}, DaoProviderF::readBookmarks, c);
    }

    /** The bookmarks of an issue's news items (a section's save flags its bookmarked news items). */
    @Override
    public Object getBookmarksForIssue(String issueId, Continuation<? super List<BookmarkItem>> c) {
        return DaoCalls.query(database, "SELECT * FROM Bookmark WHERE issueId = ?", new Object[]{issueId}, DaoProviderF::readBookmarks, c);
    }

    /**
     * Walks every remaining row and maps fifteen columns to a BookmarkItem: eleven are read as
     * text and the four addon counts as integers. An empty result gives an empty list.
     */
    private static List<BookmarkItem> readBookmarks(androidx.sqlite.SQLiteStatement statement) {
        List<BookmarkItem> bookmarks = new ArrayList<>();
        while (statement.step()) {
            bookmarks.add(new BookmarkItem(DaoCalls.text(statement, "newsItemId"),
                    DaoCalls.text(statement, "newsItemName"), DaoCalls.text(statement, "newsItemLead"),
                    DaoCalls.text(statement, "issueId"), DaoCalls.text(statement, "issueTitle"),
                    DaoCalls.text(statement, "issueDate"), DaoCalls.text(statement, "serverId"),
                    DaoCalls.text(statement, "pageId"), DaoCalls.text(statement, "pageNumber"),
                    DaoCalls.text(statement, "pageThumbnailUrl"), DaoCalls.text(statement, "chapterTitle"),
                    DaoCalls.integer(statement, "addonCount"), DaoCalls.integer(statement, "addonLinkCount"),
                    DaoCalls.integer(statement, "addonSlideshowCount"), DaoCalls.integer(statement, "addonVideoCount")));
        }
        return bookmarks;
    }

    /** A plain insert (INSERT OR ABORT), as the writer has no update half. */
    @Override
    public Object insert(BookmarkItem bookmark, Continuation<? super kotlin.Unit> c) {
        // isReadOnly false and inTransaction true run the write inside a transaction. The block
        // returns Unit because the suspending helper needs a result value.
        return DBUtil.performSuspending(database, false, true, connection -> {
            provider.insert(connection, bookmark);
            return kotlin.Unit.INSTANCE;
        }, c);
    }

    @Override
    public Object deleteBookmarkByNewsItemId(String newsItemId, Continuation<? super kotlin.Unit> c) {
        // Every row with that newsItemId is removed; an unknown id changes nothing and is not
        // reported.
        return DaoCalls.execute(database, "DELETE FROM Bookmark WHERE newsItemId = ?", new Object[]{newsItemId}, c);
    }

    /** Forgets the bookmark's id on the server (the next sync uploads it as a new item). */
    @Override
    public Object resetServerIdForBookmark(String newsItemId, Continuation<? super kotlin.Unit> c) {
        // Only serverId is cleared; every other column of the bookmark row stays as it was.
        return DaoCalls.execute(database, "UPDATE Bookmark SET serverId = NULL WHERE newsItemId = ?", new Object[]{newsItemId}, c);
    }

    @Override
    public Object deleteAllBookmarks(Continuation<? super kotlin.Unit> c) {
        // There is no WHERE clause, so this empties the whole Bookmark table.
        return DaoCalls.execute(database, "DELETE FROM Bookmark", new Object[0], c);
    }
}
