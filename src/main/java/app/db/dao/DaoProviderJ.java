/*
 * Saves content groups and removes them by id. insert goes through the upsert adapter from the
 * constructor, and deleteContentGroup is a raw DELETE run by DaoCalls.execute. Groups are read
 * back together with their items in LoadableItemQuery.
 */
package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import kotlin.coroutines.Continuation;

public final class DaoProviderJ implements ContentGroupDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    public DaoProviderJ(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(18);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(12);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }

    @Override
    public Object insert(app.content.ContentGroup contentGroup, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(database, provider, contentGroup, c);
    }

    @Override
    public Object deleteContentGroup(String groupId, Continuation<? super kotlin.Unit> c) {
        // Only ContentGroup rows are deleted by this statement; it does not name the LoadableItem
        // rows that carry the same groupId.
        return DaoCalls.execute(database, "DELETE FROM ContentGroup WHERE groupId = ?", new Object[]{groupId}, c);
    }
}
