package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import app.db.writer.IssueWriter;
import app.db.writer.IssueDeleter;
import app.db.Converters;
import androidx.room.util.DBUtil;
import kotlin.coroutines.Continuation;

public final class IssueRepository implements IssueDao {

    public final MpsRoomDb database;
    /**
     * The constructor argument is passed through unchanged; its meaning is not defined here.
     */
    public final Converters converters = new Converters();
    public final IssueWriter issueWriter;
    public final IssueDeleter issueDeleter;

    public IssueRepository(MpsRoomDb database) {
        this.database = database;
        // The writer receives this repository while it is still being constructed.
        issueWriter = new IssueWriter(21, this);
        issueDeleter = new IssueDeleter(15);
    }

    /**
     * Loads the Issue with the given id, read-only and outside a transaction.
     */
    @Override
    public Object loadIssue(String issueId, Continuation continuation) {
        // Kind 0 selects the single-Issue load; the result is null when no Issue has this id.
        return DBUtil.performSuspending(this.database, true, false, new IssueQueryTask(this, issueId, 0), continuation);
    }

}
