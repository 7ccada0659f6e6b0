/*
 * RegionDao that saves a list of Region rows in one DaoCalls.upsertAll call, using an upsert
 * adapter that inserts with IssueWriter(28) and updates with IssueDeleter(21) when the insert
 * conflicts.
 */
package app.db.dao;

import app.db.writer.IssueDeleter;
import app.db.writer.IssueWriter;
import androidx.room.EntityUpsertAdapter;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;

import app.model.api.Region;
import java.util.List;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PageStatements implements RegionDao {
    public final MpsRoomDb db;
    public final EntityUpsertAdapter pageQuery;

    public PageStatements(MpsRoomDb db) {
        this.db = db;
        this.pageQuery = new EntityUpsertAdapter(new IssueWriter(28), new IssueDeleter(21));
    }

    @Override
    public Object insertOrUpdateRegionList(List<Region> regions, Continuation<? super Unit> c) {
        return DaoCalls.upsertAll(db, pageQuery, regions, c);
    }
}
