/*
 * Writes LoadableItem rows through DaoCalls on the held database. Whole items are upserted by
 * itemId, and three targeted UPDATEs each change one column, either for a whole group or for a
 * single item, without touching the other columns.
 */
package app.db.dao;

import androidx.room.EntityUpsertAdapter;
import app.db.writer.IssueDeleter;
import app.db.writer.IssueWriter;
import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import kotlin.coroutines.Continuation;

/**
 * The DAO of the LoadableItem rows, in the shape of the app's other DAO classes: the database and
 * the upsert of a row (writer variant 23, update variant 17).
 */
public final class LoadableItemDao_Impl implements LoadableItemDao {
    public final MpsRoomDb db;
    public final EntityUpsertAdapter provider;

    public LoadableItemDao_Impl(MpsRoomDb db) {
        this.db = db;
        this.provider = new EntityUpsertAdapter(new IssueWriter(23), new IssueDeleter(17));
    }

    @Override
    public Object insertAll(java.util.List<app.content.LoadableItem> items, Continuation<? super kotlin.Unit> c) {
        // Each item whose itemId already exists is rewritten in every column. A pause flag, group
        // priority or content length set by the methods below is therefore replaced by the value
        // the item carries.
        return DaoCalls.upsertAll(db, provider, items, c);
    }

    @Override
    public Object updateGroupPriority(int priority, String groupId, Continuation<? super kotlin.Unit> c) {
        // Every item of the group gets the same groupPrio. An unknown groupId changes no row and
        // raises no error.
        return DaoCalls.execute(db, "UPDATE LoadableItem SET groupPrio = ? WHERE groupId = ?", new Object[]{priority, groupId}, c);
    }

    /** Stores the downloaded item's length; an item with a content length counts as downloaded. */
    @Override
    public Object updateContentLength(long contentLength, String groupId, String itemId, Continuation<? super kotlin.Unit> c) {
        // Both groupId and itemId must match, so at most the rows of that one item in that group
        // change.
        return DaoCalls.execute(db, "UPDATE LoadableItem SET contentLength = ? WHERE groupId = ? AND itemId = ?",
                new Object[]{contentLength, groupId, itemId}, c);
    }

    /** Pauses or resumes the download of a content group: the isPaused flag of its loadable items. */
    @Override
    public Object updatePaused(boolean paused, String groupId, Continuation<? super kotlin.Unit> c) {
        // The flag is bound as 1 or 0, the same encoding Rows.bind gives the isPaused Boolean when
        // an item is upserted.
        return DaoCalls.execute(db, "UPDATE LoadableItem SET isPaused = ? WHERE groupId = ?", new Object[]{paused ? 1 : 0, groupId}, c);
    }
}
