package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import kotlin.coroutines.Continuation;

public final class DaoProviderF implements BookmarkDao {
    public final MpsRoomDb database;
    public final app.db.writer.IssueWriter provider;

    /**
     * This provider has no deleter, so the writer itself is exposed directly instead of being
     * wrapped.
     */
    public DaoProviderF(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(14);
        provider = _initConverter_1;
    }

    @Override
    public Object deleteBookmarkByNewsItemId(String newsItemId, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.execute(database, "DELETE FROM Bookmark WHERE newsItemId = ?", new Object[]{newsItemId}, c);
    }

    @Override
    public Object deleteAllBookmarks(Continuation<? super kotlin.Unit> c) {
        return DaoCalls.execute(database, "DELETE FROM Bookmark", new Object[0], c);
    }
}
