package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class DaoProviderD {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    /**
     * Builds the provider from writer code 12 and deleter code 7; each provider pairs its own
     * codes under wrapper code 13.
     */
    public DaoProviderD(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(12);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(7);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }
}
