/*
 * AddOnDao that saves a list of AddOn rows through DaoCalls.upsertAll with insertStatement, an
 * upsert adapter pairing IssueWriter(8) for inserts with IssueDeleter(3) for the update fallback.
 */
package app.db.dao;

import kotlin.coroutines.Continuation;

import app.db.writer.IssueDeleter;
import app.db.writer.IssueWriter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

public final class ContentStatements implements AddOnDao {
    public final MpsRoomDb db;
    public final IssueWriter deleteStatement;
    public final EntityUpsertAdapter insertStatement;

    public ContentStatements(MpsRoomDb db) {
        this.db = db;
        this.deleteStatement = new IssueWriter(7);
        this.insertStatement = new EntityUpsertAdapter(new IssueWriter(8), new IssueDeleter(3));
    }

    @Override
    public Object insertAddOns(java.util.List<app.article2.AddOn> addOns, Continuation<? super kotlin.Unit> c) {
        // The whole list goes to upsertAll in one call rather than one call per AddOn.
        return DaoCalls.upsertAll(db, insertStatement, addOns, c);
    }
}
