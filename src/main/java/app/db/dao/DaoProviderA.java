package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

public final class DaoProviderA {
    public final MpsRoomDb_Impl database;
    public final review.ReviewManagerWrapper provider;

    /**
     * Builds the writer and deleter pair with fixed selector codes and wraps them in one provider;
     * the database is kept only as a field.
     */
    public DaoProviderA(MpsRoomDb_Impl database) {
        this.database = database;
        final issue.IssueWriter _initConverter_1 = new issue.IssueWriter(9);
        final issue.IssueDeleter _initDeleter_1 = new issue.IssueDeleter(4);
        provider = new review.ReviewManagerWrapper(13, _initConverter_1, _initDeleter_1);
    }
}
