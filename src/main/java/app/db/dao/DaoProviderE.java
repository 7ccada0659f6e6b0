package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

public final class DaoProviderE {
    public final MpsRoomDb_Impl database;
    public final review.ReviewManagerWrapper provider;

    /**
     * Builds the provider from writer code 13 and deleter code 8; the database reference is stored
     * but not passed on.
     */
    public DaoProviderE(MpsRoomDb_Impl database) {
        this.database = database;
        final issue.IssueWriter _initConverter_1 = new issue.IssueWriter(13);
        final issue.IssueDeleter _initDeleter_1 = new issue.IssueDeleter(8);
        provider = new review.ReviewManagerWrapper(13, _initConverter_1, _initDeleter_1);
    }
}
