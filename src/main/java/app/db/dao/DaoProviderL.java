package app.db.dao;

import app.db.Converters;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import kotlin.coroutines.Continuation;

public final class DaoProviderL implements DeviceDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;
    /**
     * The cache is created before the constructor body runs, so it already exists when this
     * instance is handed to the writer and deleter.
     */
    public final Converters cache = new Converters();

    public DaoProviderL(MpsRoomDb database) {
        this.database = database;
        // The writer and deleter receive this instance during construction, before provider is
        // assigned.
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(20, this);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(14, this);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }

    @Override
    public Object insert(app.model.api.Device device, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(database, provider, device, c);
    }
}
