package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

public final class DaoProviderC {
    public final MpsRoomDb_Impl database;
    public final review.ReviewManagerWrapper provider;

    /**
     * Same shape as the other providers; only the writer and deleter selector codes differ, and
     * the wrapper code is 13 throughout.
     */
    public DaoProviderC(MpsRoomDb_Impl database) {
        this.database = database;
        final issue.IssueWriter _initConverter_1 = new issue.IssueWriter(11);
        final issue.IssueDeleter _initDeleter_1 = new issue.IssueDeleter(6);
        provider = new review.ReviewManagerWrapper(13, _initConverter_1, _initDeleter_1);
    }
}
