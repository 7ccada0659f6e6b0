package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class DaoProviderC {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    /**
     * Same shape as the other providers; only the writer and deleter selector codes differ, and
     * the wrapper code is 13 throughout.
     */
    public DaoProviderC(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(11);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(6);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }
}
