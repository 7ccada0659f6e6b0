/*
 * Room-backed PageDao for AudioTag rows: inserts go through DaoCalls.upsert with one upsert
 * adapter built per instance, and loading runs IssueQuery kind 9 on a read connection.
 */
package app.db.dao;

import androidx.room.util.DBUtil;
import kotlin.coroutines.Continuation;

import app.db.writer.IssueDeleter;
import app.db.writer.IssueWriter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class AddOnStatements implements PageDao {
    public final MpsRoomDb db;
    public final EntityUpsertAdapter addOnQuery;

    public AddOnStatements(MpsRoomDb db) {
        this.db = db;
        // EntityUpsertAdapter tries its insert adapter, IssueWriter(26), first and falls back to
        // its update adapter, IssueDeleter(19), when the insert hits a unique constraint.
        this.addOnQuery = new EntityUpsertAdapter(new IssueWriter(26), new IssueDeleter(19));
    }

    @Override
    public Object insertPage(app.article2.AudioTag page, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(db, addOnQuery, page, c);
    }

    /** The sub issue's pages (query 9 of IssueQuery). */
    @Override
    public Object loadAudioTagsEntriesForIssueAndSubIssue(String subIssueId, String issueId, Continuation<? super java.util.List<app.article2.AudioTag>> c) {
        // The flags ask performSuspending for a read-only connection outside a transaction.
        return DBUtil.performSuspending(db, true, false, new IssueQuery(subIssueId, issueId, 9), (Continuation) c);
    }
}
