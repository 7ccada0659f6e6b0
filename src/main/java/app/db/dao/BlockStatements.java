package app.db.dao;

import app.db.writer.IssueDeleter;
import app.db.writer.IssueWriter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb_Impl;

/**
 * Holds the statement object used for Block rows.
 */
public final class BlockStatements {
    public final MpsRoomDb_Impl db;
    public final EntityUpsertAdapter blockQuery;

    public BlockStatements(MpsRoomDb_Impl db) {
        this.db = db;
        // Wrapper mode 13 pairs writer variant 27 with deleter variant 20.
        this.blockQuery = new EntityUpsertAdapter(new IssueWriter(27), new IssueDeleter(20));
    }
}
