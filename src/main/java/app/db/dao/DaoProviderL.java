package app.db.dao;

import app.livecontent.AppServices;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

public final class DaoProviderL {
    public final MpsRoomDb_Impl database;
    public final review.ReviewManagerWrapper provider;
    /**
     * The cache is created before the constructor body runs, so it already exists when this
     * instance is handed to the writer and deleter.
     */
    public final AppServices cache = new AppServices(15);

    public DaoProviderL(MpsRoomDb_Impl database) {
        this.database = database;
        // The writer and deleter receive this instance during construction, before provider is
        // assigned.
        final issue.IssueWriter _initConverter_1 = new issue.IssueWriter(20, this);
        final issue.IssueDeleter _initDeleter_1 = new issue.IssueDeleter(14, this);
        provider = new review.ReviewManagerWrapper(13, _initConverter_1, _initDeleter_1);
    }
}
