package app.db.dao;

import app.db.writer.IssueDeleter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

/**
 * Holds the SubIssue insert statement.
 */
public final class SubIssueStatementsAlt {
    public final MpsRoomDb_Impl db;
    public final EntityUpsertAdapter insertStatement;

    public SubIssueStatementsAlt(MpsRoomDb_Impl db) {
        this.db = db;
        // Passing this picks the SubIssue mode in both the inserter and the deleter.
        this.insertStatement = new EntityUpsertAdapter(new SubIssueInserter(this), new IssueDeleter(24, this));
    }
}
