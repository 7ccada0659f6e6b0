/*
 * Caches per-URL metadata. insert upserts a CacheObject, and loadByName looks one up by its url.
 * The reader resolves the column indices by name once, before stepping, and then reads at most one
 * row.
 */
package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import kotlin.coroutines.Continuation;
import androidx.room.util.SQLiteStatementUtil;
import at.apa.pdfwlclient.data.model.CacheObject;

public final class DaoProviderG implements CacheObjectDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    public DaoProviderG(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(15);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(9);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }

    @Override
    public Object insert(CacheObject cacheObject, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(database, provider, cacheObject, c);
    }

    @Override
    public Object loadByName(String url, Continuation<? super CacheObject> c) {
        return DaoCalls.query(database, "SELECT * FROM CacheObject WHERE url = ?", new Object[]{url}, statement -> {
            // getColumnIndexOrThrow throws when the column is missing from the result, so a
            // renamed column fails here instead of yielding wrong data.
            int url_ = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "url");
            int lastModified = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lastModified");
            int lastHeadRequest = SQLiteStatementUtil.getColumnIndexOrThrow(statement, "lastHeadRequest");
            // The two timestamps are read with getLong directly, so a NULL column comes back as 0.
            // A URL with no row gives null.
            return statement.step()
                    ? new CacheObject(statement.getText(url_), statement.getLong(lastModified), statement.getLong(lastHeadRequest))
                    : null;
        }, c);
    }
}
