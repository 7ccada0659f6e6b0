/*
 * PodcastProgressDao whose only operation upserts one PodcastProgress through DaoCalls.upsert,
 * using an EntityUpsertAdapter that pairs IssueWriter(27) for the insert with IssueDeleter(20) for
 * the update fallback.
 */
package app.db.dao;

import app.db.writer.IssueDeleter;
import app.db.writer.IssueWriter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import kotlin.coroutines.Continuation;
import at.apa.pdfwlclient.data.model.PodcastProgress;

public final class BlockStatements implements PodcastProgressDao {
    public final MpsRoomDb db;
    public final EntityUpsertAdapter blockQuery;

    public BlockStatements(MpsRoomDb db) {
        this.db = db;
        this.blockQuery = new EntityUpsertAdapter(new IssueWriter(27), new IssueDeleter(20));
    }

    @Override
    public Object insert(PodcastProgress progress, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(db, blockQuery, progress, c);
    }
}
