package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class DaoProviderB {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    /**
     * Unlike most providers, the writer and deleter receive this instance, so they can reach its
     * database after construction.
     */
    public DaoProviderB(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(10, this);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(5, this);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }
}
