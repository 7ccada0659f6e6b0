/*
 * Upserts article blocks and loads the blocks of one page. Writes use the shared upsert adapter.
 * Reads bypass DaoCalls: loadBlock hands an IssueQuery, built from the page id, the issue id and a
 * selector value, straight to Room's DBUtil.performSuspending.
 */
package app.db.dao;

import androidx.room.util.DBUtil;
import kotlin.coroutines.Continuation;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class DaoProviderE implements BlockDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    public DaoProviderE(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(13);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(8);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }

    @Override
    public Object insertBlock(app.article2.Block block, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(database, provider, block, c);
    }

    /** The blocks of a page (query 3 of IssueQuery). */
    @Override
    public Object loadBlock(String pageId, String issueId, Continuation<? super java.util.List<app.article2.Block>> c) {
        // The flags are isReadOnly true and inTransaction false, so the read runs without a
        // wrapping transaction. The raw cast adapts the typed continuation to the helper's generic
        // signature.
        return DBUtil.performSuspending(database, true, false, new IssueQuery(pageId, issueId, 3), (Continuation) c);
    }
}
