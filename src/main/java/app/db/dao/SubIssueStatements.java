package app.db.dao;

import app.db.writer.IssueDeleter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

/**
 * Section insert statements. The inserter ignores conflicts, while the wrapped insert uses the
 * plain INSERT.
 */
public final class SubIssueStatements {
    public final MpsRoomDb db;
    public final SubIssueInserter inserter;
    public final EntityUpsertAdapter insertStatement;

    public SubIssueStatements(MpsRoomDb db) {
        this.db = db;
        this.inserter = new SubIssueInserter(0);
        this.insertStatement = new EntityUpsertAdapter(new SubIssueInserter(1), new IssueDeleter(23));
    }
}
