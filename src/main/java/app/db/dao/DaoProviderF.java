package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

public final class DaoProviderF {
    public final MpsRoomDb_Impl database;
    public final issue.IssueWriter provider;

    /**
     * This provider has no deleter, so the writer itself is exposed directly instead of being
     * wrapped.
     */
    public DaoProviderF(MpsRoomDb_Impl database) {
        this.database = database;
        final issue.IssueWriter _initConverter_1 = new issue.IssueWriter(14);
        provider = _initConverter_1;
    }
}
