package app.db.dao;

import app.db.writer.IssueDeleter;
import app.db.writer.IssueWriter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

/**
 * Holds the statement object used for AddOn rows.
 */
public final class AddOnStatements {
    public final MpsRoomDb db;
    public final EntityUpsertAdapter addOnQuery;

    public AddOnStatements(MpsRoomDb db) {
        this.db = db;
        // Wrapper mode 13 pairs writer variant 26 with deleter variant 19.
        this.addOnQuery = new EntityUpsertAdapter(new IssueWriter(26), new IssueDeleter(19));
    }
}
