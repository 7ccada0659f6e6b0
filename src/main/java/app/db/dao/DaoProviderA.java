package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import kotlin.coroutines.Continuation;

public final class DaoProviderA implements ApplicationFeaturesDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    /**
     * Builds the writer and deleter pair with fixed selector codes and wraps them in one provider;
     * the database is kept only as a field.
     */
    public DaoProviderA(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(9);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(4);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }

    @Override
    public Object insert(app.model.api.ApplicationFeatures features, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(database, provider, features, c);
    }
}
