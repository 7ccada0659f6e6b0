package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

public final class DaoProviderK {
    public final MpsRoomDb_Impl database;
    public final review.ReviewManagerWrapper provider;

    public DaoProviderK(MpsRoomDb_Impl database) {
        this.database = database;
        final issue.IssueWriter _initConverter_1 = new issue.IssueWriter(19);
        final issue.IssueDeleter _initDeleter_1 = new issue.IssueDeleter(13);
        provider = new review.ReviewManagerWrapper(13, _initConverter_1, _initDeleter_1);
    }
}
