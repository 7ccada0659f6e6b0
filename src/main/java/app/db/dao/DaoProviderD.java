package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

public final class DaoProviderD {
    public final MpsRoomDb_Impl database;
    public final review.ReviewManagerWrapper provider;

    /**
     * Builds the provider from writer code 12 and deleter code 7; each provider pairs its own
     * codes under wrapper code 13.
     */
    public DaoProviderD(MpsRoomDb_Impl database) {
        this.database = database;
        final issue.IssueWriter _initConverter_1 = new issue.IssueWriter(12);
        final issue.IssueDeleter _initDeleter_1 = new issue.IssueDeleter(7);
        provider = new review.ReviewManagerWrapper(13, _initConverter_1, _initDeleter_1);
    }
}
