package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

public final class DaoProviderB {
    public final MpsRoomDb_Impl database;
    public final review.ReviewManagerWrapper provider;

    /**
     * Unlike most providers, the writer and deleter receive this instance, so they can reach its
     * database after construction.
     */
    public DaoProviderB(MpsRoomDb_Impl database) {
        this.database = database;
        final issue.IssueWriter _initConverter_1 = new issue.IssueWriter(10, this);
        final issue.IssueDeleter _initDeleter_1 = new issue.IssueDeleter(5, this);
        provider = new review.ReviewManagerWrapper(13, _initConverter_1, _initDeleter_1);
    }
}
