package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

public final class DaoProviderI {
    public final MpsRoomDb_Impl database;
    public final review.ReviewManagerWrapper provider;

    /**
     * Builds the provider from writer code 17 and deleter code 11, wrapped under the shared
     * wrapper code 13.
     */
    public DaoProviderI(MpsRoomDb_Impl database) {
        this.database = database;
        final issue.IssueWriter _initConverter_1 = new issue.IssueWriter(17);
        final issue.IssueDeleter _initDeleter_1 = new issue.IssueDeleter(11);
        provider = new review.ReviewManagerWrapper(13, _initConverter_1, _initDeleter_1);
    }
}
