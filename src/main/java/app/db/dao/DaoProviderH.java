/*
 * Keeps the list of Calvitra row configs. Saving passes the whole list to DaoCalls.upsertAll with
 * the adapter built in the constructor. The only reader fetches the categoryId of one stored row.
 */
package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

import app.model.api.CalvitraRowConfig;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class DaoProviderH implements CalvitraRowConfigDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    public DaoProviderH(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(16);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(10);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }

    @Override
    public Object insertOrUpdateCalvitraRowConfigList(List<CalvitraRowConfig> configs, Continuation<? super Unit> c) {
        // The whole list shares the one adapter, so each config follows the same
        // insert-then-update rule as the single-item providers.
        return DaoCalls.upsertAll(database, provider, configs, c);
    }

    /** The id of the first stored row config, or null when none is stored. */
    @Override
    public Object getFirstCalvitraRowConfigListId(Continuation<? super Integer> c) {
        // With no ORDER BY, the first row is whichever row SQLite returns first. A NULL categoryId
        // also yields null, because isNull is checked before getLong. The long is narrowed to int.
        return DaoCalls.query(database, "SELECT categoryId FROM CalvitraRowConfig LIMIT 1", new Object[0],
                statement -> statement.step() && !statement.isNull(0) ? (int) statement.getLong(0) : null, c);
    }
}
