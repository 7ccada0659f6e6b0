/*
 * SubIssueDao that upserts one SubIssue through DaoCalls.upsert; its adapter inserts with
 * SubIssueInserter in mode 2 and falls back to IssueDeleter(24, this) when the insert conflicts.
 */
package app.db.dao;

import kotlin.coroutines.Continuation;

import app.db.writer.IssueDeleter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class SubIssueStatementsAlt implements SubIssueDao {
    public final MpsRoomDb db;
    public final EntityUpsertAdapter insertStatement;

    public SubIssueStatementsAlt(MpsRoomDb db) {
        this.db = db;
        this.insertStatement = new EntityUpsertAdapter(new SubIssueInserter(this), new IssueDeleter(24, this));
    }

    @Override
    public Object insertSubIssue(app.article2.SubIssue subIssue, Continuation<? super kotlin.Unit> c) {
        return DaoCalls.upsert(db, insertStatement, subIssue, c);
    }
}
