/*
 * SectionDao for Section rows described by IssueDetail: insertSection runs SubIssueAction kind 1,
 * which upserts through insertStatement inside a write transaction, and the loader reads through
 * IssueQuery kind 12 on a read-only connection.
 */
package app.db.dao;

import androidx.room.util.DBUtil;
import kotlin.coroutines.Continuation;

import app.db.writer.IssueDeleter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class SubIssueStatements implements SectionDao {
    public final MpsRoomDb db;
    public final SubIssueInserter inserter;
    public final EntityUpsertAdapter insertStatement;

    public SubIssueStatements(MpsRoomDb db) {
        this.db = db;
        // Mode 0 is the INSERT OR IGNORE form; SubIssueAction kind 0 uses it through
        // insertAndReturnId.
        this.inserter = new SubIssueInserter(0);
        // Mode 1 is the plain INSERT, so a conflicting row raises the error the upsert adapter
        // needs before it falls back to IssueDeleter(23).
        this.insertStatement = new EntityUpsertAdapter(new SubIssueInserter(1), new IssueDeleter(23));
    }

    @Override
    public Object insertSection(app.article2.IssueDetail section, Continuation<? super kotlin.Unit> c) {
        return DBUtil.performSuspending(db, false, true, new SubIssueAction(this, section, 1), c);
    }

    /** The sub issue's sections (query 12 of IssueQuery). */
    @Override
    public Object loadIssueDetailsEntriesForIssueAndSubIssue(String subIssueId, String issueId, Continuation<? super java.util.List<app.article2.IssueDetail>> c) {
        return DBUtil.performSuspending(db, true, false, new IssueQuery(subIssueId, issueId, 12), (Continuation) c);
    }
}
