package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class DaoProviderK implements DashboardWidgetConfigDao {
    public final MpsRoomDb database;
    public final androidx.room.EntityUpsertAdapter provider;

    public DaoProviderK(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(19);
        final app.db.writer.IssueDeleter _initDeleter_1 = new app.db.writer.IssueDeleter(13);
        provider = new androidx.room.EntityUpsertAdapter(_initConverter_1, _initDeleter_1);
    }
}
