package app.db.dao;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import adapter.IssueWriter;
import adapter.IssueDeleter;
import app.livecontent.AppServices;
import app.log.AppLog;
import kotlin.coroutines.Continuation;

public final class IssueRepository {

    public final MpsRoomDb database;
    /**
     * The constructor argument is passed through unchanged; its meaning is not defined here.
     */
    public final AppServices converters = new AppServices(15);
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
    public Object loadIssue(String issueId, Continuation continuation) {
        // Kind 0 selects the single-Issue load; the result is null when no Issue has this id.
        return AppLog.performSuspending(continuation, new IssueQueryTask(this, issueId, 0), this.database, true, false);
    }

}
