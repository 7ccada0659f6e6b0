/*
 * Stores and reads back the ClientUpdateInfo row through DaoCalls against the held database.
 * Writes go through one upsert adapter built from the shared ClientUpdateInfo column list, and the
 * read maps the first row back by column name.
 */
package app.db.dao;

import androidx.room.EntityUpsertAdapter;
import app.db.writer.IssueDeleter;
import app.db.writer.IssueWriter;
import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import kotlin.coroutines.Continuation;

/**
 * The DAO of the ClientUpdateInfo row, in the shape of the app's other DAO classes: the database
 * and the upsert of the row (writer variant 22, update variant 16).
 */
public final class KtxClientUpdateInfoDao_Impl implements KtxClientUpdateInfoDao {
    public final MpsRoomDb database;
    public final EntityUpsertAdapter provider;

    public KtxClientUpdateInfoDao_Impl(MpsRoomDb database) {
        this.database = database;
        // Built once per DAO. The insert half fails on an existing updateInfoId, and the update
        // half then rewrites every column of that row.
        this.provider = new EntityUpsertAdapter(new IssueWriter(22), new IssueDeleter(16));
    }

    @Override
    public Object insertOrUpdateClientUpdateInfo(app.model.api.ClientUpdateInfo info, Continuation<? super kotlin.Unit> c) {
        // The Object result follows the Kotlin suspend convention: it is either the value or a
        // suspension marker, with the Continuation resumed later.
        return DaoCalls.upsert(database, provider, info, c);
    }

    /** The stored client update info (the single row the start saves); null when none is stored. */
    @Override
    public Object getClientUpdateInfo(Continuation<? super app.model.api.ClientUpdateInfo> c) {
        // LIMIT 1 keeps at most one row even if several are stored. step() returns false on an
        // empty table, so the lambda yields null without reading any column. The column names read
        // here must match the ones EntityRows writes for this table.
        return DaoCalls.query(database, "SELECT * FROM ClientUpdateInfo LIMIT 1", new Object[0], statement -> statement.step()
                ? new app.model.api.ClientUpdateInfo(DaoCalls.number(statement, "updateInfoId"), DaoCalls.text(statement, "infoText"),
                        DaoCalls.text(statement, "updateUrl"), DaoCalls.text(statement, "version"))
                : null, c);
    }
}
