package app.db.dao;

import app.db.writer.IssueDeleter;
import app.db.writer.IssueWriter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

/**
 * Holds the delete and insert statements used by BlockAction.
 */
public final class IssueStatementsHolder {
    public final MpsRoomDb_Impl db;
    public final IssueDeleter deleteStatement;
    public final EntityUpsertAdapter insertStatement;

    public IssueStatementsHolder(MpsRoomDb_Impl db) {
        this.db = db;
        this.deleteStatement = new IssueDeleter(1);
        this.insertStatement = new EntityUpsertAdapter(new IssueWriter(6), new IssueDeleter(2));
    }
}
