/*
 * RegionGroupDao that writes a list of RegionGroup rows through DaoCalls.upsertAll; its upsert
 * adapter inserts with IssueWriter(29) and falls back to IssueDeleter(22) when an insert conflicts
 * with an existing row.
 */
package app.db.dao;

import app.db.writer.IssueDeleter;
import app.db.writer.IssueWriter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

import app.model.api.RegionGroup;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class IssueStatements implements RegionGroupDao {
    public final MpsRoomDb db;
    public final EntityUpsertAdapter issueQuery;

    public IssueStatements(MpsRoomDb db) {
        this.db = db;
        this.issueQuery = new EntityUpsertAdapter(new IssueWriter(29), new IssueDeleter(22));
    }

    @Override
    public Object insertOrUpdateRegionGroups(List<RegionGroup> regionGroups, Continuation<? super Unit> c) {
        return DaoCalls.upsertAll(db, issueQuery, regionGroups, c);
    }
}
