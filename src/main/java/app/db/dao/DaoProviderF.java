package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class DaoProviderF {
    public final MpsRoomDb database;
    public final app.db.writer.IssueWriter provider;

    /**
     * This provider has no deleter, so the writer itself is exposed directly instead of being
     * wrapped.
     */
    public DaoProviderF(MpsRoomDb database) {
        this.database = database;
        final app.db.writer.IssueWriter _initConverter_1 = new app.db.writer.IssueWriter(14);
        provider = _initConverter_1;
    }
}
