package app.db.dao;

import app.db.writer.IssueDeleter;
import app.review.ReviewManagerWrapper;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

/**
 * Holds the SubIssue insert statement.
 */
public final class SubIssueStatementsAlt {
    public final MpsRoomDb_Impl db;
    public final ReviewManagerWrapper insertStatement;

    public SubIssueStatementsAlt(MpsRoomDb_Impl db) {
        this.db = db;
        // Passing this picks the SubIssue mode in both the inserter and the deleter.
        this.insertStatement = new ReviewManagerWrapper(13, new SubIssueInserter(this), new IssueDeleter(24, this));
    }
}
