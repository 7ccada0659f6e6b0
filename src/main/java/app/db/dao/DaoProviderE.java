package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class DaoProviderE implements BlockDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    /**
     * Builds the provider from writer code 13 and deleter code 8; the database reference is stored
     * but not passed on.
     */
    public DaoProviderE(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(13);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(8);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }
}
