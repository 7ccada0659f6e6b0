package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

public final class DaoProviderJ {
    public final MpsRoomDb_Impl database;
    public final review.ReviewManagerWrapper provider;

    /**
     * Builds the provider from writer code 18 and deleter code 12, wrapped under the shared
     * wrapper code 13.
     */
    public DaoProviderJ(MpsRoomDb_Impl database) {
        this.database = database;
        final issue.IssueWriter _initConverter_1 = new issue.IssueWriter(18);
        final issue.IssueDeleter _initDeleter_1 = new issue.IssueDeleter(12);
        provider = new review.ReviewManagerWrapper(13, _initConverter_1, _initDeleter_1);
    }
}
