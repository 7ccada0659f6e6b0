package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

public final class DaoProviderG {
    public final MpsRoomDb_Impl database;
    public final review.ReviewManagerWrapper provider;

    /**
     * Builds the provider from writer code 15 and deleter code 9, wrapped under the shared wrapper
     * code 13.
     */
    public DaoProviderG(MpsRoomDb_Impl database) {
        this.database = database;
        final issue.IssueWriter _initConverter_1 = new issue.IssueWriter(15);
        final issue.IssueDeleter _initDeleter_1 = new issue.IssueDeleter(9);
        provider = new review.ReviewManagerWrapper(13, _initConverter_1, _initDeleter_1);
    }
}
