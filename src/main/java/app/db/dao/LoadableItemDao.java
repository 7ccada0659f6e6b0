package app.db.dao;

import androidx.room.EntityUpsertAdapter;
import app.db.writer.IssueDeleter;
import app.db.writer.IssueWriter;
import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

/**
 * The DAO of the LoadableItem rows, in the shape of the app's other DAO classes: the database and
 * the upsert of a row (writer variant 23, update variant 17).
 */
public final class LoadableItemDao {
    public final MpsRoomDb db;
    public final EntityUpsertAdapter provider;

    public LoadableItemDao(MpsRoomDb db) {
        this.db = db;
        this.provider = new EntityUpsertAdapter(new IssueWriter(23), new IssueDeleter(17));
    }
}
